// Stand-in for achartengine's LineChart: joins the points with lines and marks each point.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer sr,
            float yBase, int seriesIndex, int seriesCount, float xScale) {
        paint.setStrokeWidth(sr.getLineWidth());
        for (int i = 2; i < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
        }
        paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < points.length; i += 2) {
            if (sr.getPointStyle() == PointStyle.CIRCLE) {
                canvas.drawCircle(points[i], points[i + 1], mRenderer.getPointSize(), paint);
            } else {
                // POINT still marks each point here, whereas achartengine's line chart draws no
                // markers for the POINT style.
                canvas.drawPoint(points[i], points[i + 1], paint);
            }
        }
    }
}
