// Stand-in for achartengine's XYChart: the one draw routine shared by the line and bar charts
// (background, grid, axes, labels, titles, then every series and its values).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class XYChart {
    protected final XYMultipleSeriesDataset mDataset;
    protected final XYMultipleSeriesRenderer mRenderer;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Draws one series; points holds x0,y0,x1,y1... in pixels, yBase is the pixel y of 0. */
    protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer sr,
            float yBase, int seriesIndex, int seriesCount, float xScale);

    /**
     * No legend is drawn here, although achartengine draws one by default.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int[] m = r.getMargins();
        float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
        if (right <= left || bottom <= top) {
            return;
        }
        // data range, overridden by the bounds set on the renderer
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = minY = 0;
            maxX = maxY = 1;
        }
        if (!Double.isNaN(r.getXAxisMin())) minX = r.getXAxisMin();
        if (!Double.isNaN(r.getXAxisMax())) maxX = r.getXAxisMax();
        if (!Double.isNaN(r.getYAxisMin())) minY = r.getYAxisMin();
        if (!Double.isNaN(r.getYAxisMax())) maxY = r.getYAxisMax();
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        float xScale = (float) ((right - left) / (maxX - minX));
        float yScale = (float) ((bottom - top) / (maxY - minY));
        int gridColor = (r.getAxesColor() & 0x00FFFFFF) | 0x40000000;

        paint.setTextSize(r.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.RIGHT);
        // Y labels split the range into n equal steps, so the values need not be round;
        // achartengine picks rounded steps near the requested count.
        for (int i = 0, n = r.getYLabels(); n > 0 && i <= n; i++) {
            double v = minY + (maxY - minY) * i / n;
            float py = bottom - (float) (v - minY) * yScale;
            if (r.isShowGrid()) {
                paint.setColor(gridColor);
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(r.getLabelsColor());
            canvas.drawText(format(v), left - 4, py + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        List<Double> xs = new ArrayList<Double>();
        List<String> xTexts = new ArrayList<String>();
        for (int i = 0, n = r.getXLabels(); n > 0 && i <= n; i++) {
            xs.add(minX + (maxX - minX) * i / n);
            xTexts.add(format(xs.get(i)));
        }
        for (Double v : r.getXTextLabelLocations()) {
            xs.add(v);
            xTexts.add(r.getXTextLabel(v));
        }
        for (int i = 0; i < xs.size(); i++) {
            float px = left + (float) (xs.get(i) - minX) * xScale;
            if (px < left - 0.5f || px > right + 0.5f) continue;
            if (r.isShowGrid()) {
                paint.setColor(gridColor);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            paint.setColor(r.getLabelsColor());
            canvas.drawText(xTexts.get(i), px, bottom + paint.getTextSize() + 4, paint);
        }
        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(r.getLabelsColor());
        canvas.drawText(r.getChartTitle(), (left + right) / 2, top - 6, paint);
        canvas.drawText(r.getXTitle(), (left + right) / 2, y + height - 4, paint);
        canvas.save();
        canvas.rotate(-90, x + paint.getTextSize(), (top + bottom) / 2);
        canvas.drawText(r.getYTitle(), x + paint.getTextSize(), (top + bottom) / 2, paint);
        canvas.restore();

        float yBase = bottom - (float) (Math.min(Math.max(0, minY), maxY) - minY) * yScale;
        // Extra series or renderers are skipped here, whereas achartengine's factory refuses such
        // a mismatch.
        int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer sr = r.getSeriesRendererAt(s);
            float[] points = new float[series.getItemCount() * 2];
            for (int i = 0; i < series.getItemCount(); i++) {
                points[2 * i] = left + (float) (series.getX(i) - minX) * xScale;
                points[2 * i + 1] = bottom - (float) (series.getY(i) - minY) * yScale;
            }
            paint.setColor(sr.getColor());
            drawSeries(canvas, paint, points, sr, yBase, s, count, xScale);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            if (sr.isDisplayChartValues()) {
                paint.setColor(sr.getColor());
                paint.setTextSize(sr.getChartValuesTextSize());
                for (int i = 0; i < series.getItemCount(); i++) {
                    canvas.drawText(format(series.getY(i)), points[2 * i],
                            points[2 * i + 1] - r.getPointSize() - 4, paint);
                }
            }
        }
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }
}
