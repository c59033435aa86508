// Stand-in for achartengine's XYMultipleSeriesRenderer: axes, labels, colours and the
// per-series renderers. An axis bound left unset (NaN) is taken from the data.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    private String mChartTitle = "", mXTitle = "", mYTitle = "";
    /**
     * Unset bounds read as NaN here, whereas achartengine's getters return Double.MAX_VALUE, its
     * null value, when a bound is unset.
     */
    private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
    private int mXLabels = 5, mYLabels = 5;
    private final Map<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();
    private int mAxesColor = Color.LTGRAY, mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10, mPointSize = 3;
    private boolean mShowGrid, mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private int[] mMargins = { 20, 30, 10, 20 }; // top, left, bottom, right
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

    public String getChartTitle() { return mChartTitle; }
    public void setChartTitle(String title) { mChartTitle = title; }
    public String getXTitle() { return mXTitle; }
    public void setXTitle(String title) { mXTitle = title; }
    public String getYTitle() { return mYTitle; }
    public void setYTitle(String title) { mYTitle = title; }

    public double getXAxisMin() { return mXMin; }
    public void setXAxisMin(double min) { mXMin = min; }
    public double getXAxisMax() { return mXMax; }
    public void setXAxisMax(double max) { mXMax = max; }
    public double getYAxisMin() { return mYMin; }
    public void setYAxisMin(double min) { mYMin = min; }
    public double getYAxisMax() { return mYMax; }
    public void setYAxisMax(double max) { mYMax = max; }

    /** Number of numeric x labels; 0 shows only the text labels. */
    public int getXLabels() { return mXLabels; }
    public void setXLabels(int xLabels) { mXLabels = xLabels; }
    public int getYLabels() { return mYLabels; }
    public void setYLabels(int yLabels) { mYLabels = yLabels; }
    public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
    public Double[] getXTextLabelLocations() { return mXTextLabels.keySet().toArray(new Double[0]); }
    public String getXTextLabel(Double x) { return mXTextLabels.get(x); }

    public int getAxesColor() { return mAxesColor; }
    public void setAxesColor(int color) { mAxesColor = color; }
    public int getLabelsColor() { return mLabelsColor; }
    public void setLabelsColor(int color) { mLabelsColor = color; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public float getPointSize() { return mPointSize; }
    public void setPointSize(float size) { mPointSize = size; }
    public boolean isShowGrid() { return mShowGrid; }
    public void setShowGrid(boolean showGrid) { mShowGrid = showGrid; }
    public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
    public int getBackgroundColor() { return mBackgroundColor; }
    public void setBackgroundColor(int color) { mBackgroundColor = color; }
    public int[] getMargins() { return mMargins; }
    public void setMargins(int[] margins) { mMargins = margins; }

    public void addSeriesRenderer(XYSeriesRenderer renderer) { mRenderers.add(renderer); }
    public int getSeriesRendererCount() { return mRenderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }
}
