// Stand-in for achartengine's XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int mColor = Color.BLUE;
    private float mLineWidth = 1;
    private PointStyle mPointStyle = PointStyle.POINT;
    private boolean mFillPoints;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;

    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(float lineWidth) { mLineWidth = lineWidth; }
    public PointStyle getPointStyle() { return mPointStyle; }
    public void setPointStyle(PointStyle style) { mPointStyle = style; }
    public boolean isFillPoints() { return mFillPoints; }
    public void setFillPoints(boolean fill) { mFillPoints = fill; }
    public boolean isDisplayChartValues() { return mDisplayChartValues; }
    public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
    public float getChartValuesTextSize() { return mChartValuesTextSize; }
    public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
}
