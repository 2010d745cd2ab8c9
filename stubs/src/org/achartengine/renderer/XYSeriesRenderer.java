package org.achartengine.renderer;

import android.graphics.Paint;

/**
 * Stand-in for the chart library's XY series renderer: bar colour (inherited) and how the bar
 * values are written. Point and line settings are only stored.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private boolean displayBoundingPoints;
	private boolean fillPoints;
	private float lineWidth = 1;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	private float chartValuesTextSize = 10;
	private boolean displayChartValues;

	public void setDisplayBoundingPoints(boolean display) { displayBoundingPoints = display; }
	public void setFillPoints(boolean fill) { fillPoints = fill; }
	public void setLineWidth(float width) { lineWidth = width; }
	public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }
	public Paint.Align getChartValuesTextAlign() { return chartValuesTextAlign; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public boolean isDisplayChartValues() { return displayChartValues; }
}
