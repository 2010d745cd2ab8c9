package org.achartengine.chart;

/**
 * Stand-in for the chart library's bar chart: only names the bar chart kinds. GraphicalView draws
 * every kind as bars grouped side by side per x value.
 */
public class BarChart {
	public enum Type {
		DEFAULT
	}
}
