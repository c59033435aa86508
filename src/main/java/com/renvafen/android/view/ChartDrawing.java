package com.renvafen.android.view;

import android.content.Context;
import android.graphics.Color;

import com.renvafen.android.R;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 得分曲线图数据: builds the dataset and renderer for ChartFactory. Point i of a series is
 * drawn at x = i + 1 under the label xLabels[i]; the y axis runs from 0 to the paper score.
 */
public class ChartDrawing {

	private String mChartTitle;
	private String mXTitle;
	private String mYTitle;
	private String[] mXLabels;
	private double mYMax;
	private Context mContext;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mMultiRenderer = new XYMultipleSeriesRenderer();

	/**
	 * @param yMax
	 *            试卷总分 (numeric text)
	 */
	public ChartDrawing(String chartTitle, String xTitle, String yTitle, String[] xLabels,
			String yMax, Context context) {
		this.mChartTitle = chartTitle;
		this.mXTitle = xTitle;
		this.mYTitle = yTitle;
		this.mXLabels = xLabels;
		this.mYMax = Double.parseDouble(yMax);
		this.mContext = context;
	}

	/** 设置曲线值及标题 */
	public void set_XYSeries(int[] values, String seriesTitle) {
		XYSeries series = new XYSeries(seriesTitle);
		for (int i = 0; i < values.length; i++) {
			series.add(i + 1, values[i]);
		}
		mDataset.addSeries(series);
	}

	/** 曲线样式: 折线颜色, 实心圆点, 显示分数 */
	public XYSeriesRenderer set_XYSeriesRender_Style() {
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(mContext.getResources().getColor(R.color.zhexian_color));
		renderer.setLineWidth(3);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setDisplayChartValues(true);
		renderer.setChartValuesTextSize(18);
		return renderer;
	}

	/** 坐标轴, 标签, 背景等样式, 并加入曲线样式 */
	public void set_XYMultipleSeriesRenderer_Style(XYSeriesRenderer renderer) {
		mMultiRenderer.setChartTitle(mChartTitle);
		mMultiRenderer.setXTitle(mXTitle);
		mMultiRenderer.setYTitle(mYTitle);
		mMultiRenderer.setXAxisMin(0.5);
		mMultiRenderer.setXAxisMax(mXLabels.length + 0.5);
		mMultiRenderer.setYAxisMin(0);
		mMultiRenderer.setYAxisMax(mYMax);
		mMultiRenderer.setXLabels(0);
		for (int i = 0; i < mXLabels.length; i++) {
			mMultiRenderer.addXTextLabel(i + 1, mXLabels[i]);
		}
		mMultiRenderer.setYLabels(5);
		mMultiRenderer.setShowGrid(true);
		mMultiRenderer.setAxesColor(Color.GRAY);
		mMultiRenderer.setLabelsColor(Color.GRAY);
		mMultiRenderer.setLabelsTextSize(18);
		mMultiRenderer.setPointSize(5);
		mMultiRenderer.setApplyBackgroundColor(true);
		mMultiRenderer.setBackgroundColor(Color.WHITE);
		mMultiRenderer.setMargins(new int[] { 30, 50, 30, 20 });
		mMultiRenderer.addSeriesRenderer(renderer);
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getMultiRenderer() {
		return mMultiRenderer;
	}
}
