/*
 * Keeps XY chart settings as plain fields with getters and setters and draws nothing; the chart
 * library keeps axis ranges and label colours for each scale, but this stub keeps one of each.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.TreeMap;

/**
 * Stand-in for the chart library's XY chart renderer: visible axis ranges (NaN means "fit the
 * data"), bar spacing (in bar widths between groups), labels, titles, grid and horizontal panning
 * limits (minX, maxX, minY, maxY). Zoom settings are only stored.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private boolean fitLegend;
	private boolean showAxes = true;
	private float zoomRate = 1.5f;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private double barSpacing;
	private int yLabels = 5;
	private int xLabels = 5;
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private float axisTitleTextSize = 12;
	private int axesColor = Color.LTGRAY;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private boolean showGridX;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private double[] panLimits;
	private int xLabelsColor = Color.LTGRAY;
	private String xTitle = "";
	private float yLabelsPadding;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int yLabelsColor = Color.LTGRAY;
	private String yTitle = "";
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();

	/**
	 * This stub stores the flag and never reads it, while the chart library uses it to lay out the
	 * legend.
	 */
	public void setFitLegend(boolean fit) { fitLegend = fit; }
	public void setShowAxes(boolean show) { showAxes = show; }
	public boolean isShowAxes() { return showAxes; }
	public void setZoomRate(float rate) { zoomRate = rate; }
	public void setZoomEnabled(boolean x, boolean y) { zoomXEnabled = x; zoomYEnabled = y; }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }
	public void setYLabels(int count) { yLabels = count; }
	public int getYLabels() { return yLabels; }
	public void setXLabels(int count) { xLabels = count; }
	public int getXLabels() { return xLabels; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	public void setGridColor(int color) { gridColor = color; }
	public int getGridColor() { return gridColor; }
	public void setShowGridX(boolean show) { showGridX = show; }
	public boolean isShowGridX() { return showGridX; }
	public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
	public boolean isPanXEnabled() { return isPanEnabled() && panXEnabled; }
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public double[] getPanLimits() { return panLimits; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
	public float getYLabelsPadding() { return yLabelsPadding; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	/**
	 * This stub ignores the scale argument, so each call overwrites one shared colour, unlike the
	 * chart library, which keeps a colour for each scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public int getYLabelsColor() { return yLabelsColor; }
	public void setYTitle(String title) { yTitle = title; }
	public String getYTitle() { return yTitle; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public TreeMap<Double, String> getXTextLabels() { return xTextLabels; }
}
