package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stand-in for the chart library's series renderer: the colour (or gradient) of one slice or
 * series.
 */
public class SimpleSeriesRenderer {
	private int color = Color.BLUE;
	private boolean gradientEnabled;
	private int gradientStart;
	private int gradientStop;

	public void setColor(int color) { this.color = color; }
	public int getColor() { return color; }
	public void setGradientEnabled(boolean enabled) { gradientEnabled = enabled; }
	public boolean isGradientEnabled() { return gradientEnabled; }
	public void setGradientStart(int color) { gradientStart = color; }
	public int getGradientStart() { return gradientStart; }
	public void setGradientStop(int color) { gradientStop = color; }
	public int getGradientStop() { return gradientStop; }
}
