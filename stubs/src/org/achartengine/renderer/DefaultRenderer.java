/*
 * The zoom and in-scroll flags are only stored: nothing here reads them, so charts never
 * pinch-zoom as the library's can when zoom is enabled.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * Stand-in for the chart library's chart renderer: text, legend, margins (top, left, bottom,
 * right, in pixels), pie start angle, touch settings and the series renderers in series order.
 */
public class DefaultRenderer {
	private Typeface labelFont = Typeface.DEFAULT;
	private boolean showLegend = true;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private float legendTextSize = 12;
	private boolean panEnabled = true;
	private boolean inScroll;
	private float startAngle;
	private int[] margins = { 20, 30, 10, 20 };
	private final ArrayList<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean showLabels = true;
	private boolean displayValues;
	private boolean zoomEnabled = true;
	private boolean clickEnabled;
	private int selectableBuffer = 15;

	public void setLabelFont(Typeface font) { labelFont = font; }
	public Typeface getLabelFont() { return labelFont; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public boolean isShowLegend() { return showLegend; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public int getLabelsColor() { return labelsColor; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getLegendTextSize() { return legendTextSize; }
	public void setPanEnabled(boolean enabled) { panEnabled = enabled; }
	public boolean isPanEnabled() { return panEnabled; }
	public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
	public void setStartAngle(float angle) { startAngle = angle; }
	public float getStartAngle() { return startAngle; }
	public void setMargins(int[] margins) { this.margins = margins; }
	public int[] getMargins() { return margins; }
	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
	public void setShowLabels(boolean show) { showLabels = show; }
	public boolean isShowLabels() { return showLabels; }
	public void setDisplayValues(boolean display) { displayValues = display; }
	public boolean isDisplayValues() { return displayValues; }
	public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }
	public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
	public boolean isClickEnabled() { return clickEnabled; }
	public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }
	public int getSelectableBuffer() { return selectableBuffer; }
}
