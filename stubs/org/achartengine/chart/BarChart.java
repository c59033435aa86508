// Stand-in for achartengine's BarChart: one bar per point, the series side by side.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {

    /** Only the side-by-side layout is drawn here. */
    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer sr,
            float yBase, int seriesIndex, int seriesCount, float xScale) {
        float slot = xScale / 2; // all bars of one x share half an x unit
        float barWidth = slot / seriesCount;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i += 2) {
            float left = points[i] - slot / 2 + seriesIndex * barWidth;
            canvas.drawRect(left, Math.min(points[i + 1], yBase), left + barWidth,
                    Math.max(points[i + 1], yBase), paint);
        }
    }
}
