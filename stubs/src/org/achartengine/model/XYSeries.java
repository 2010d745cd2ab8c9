package org.achartengine.model;

import java.util.ArrayList;

/**
 * Stand-in for the chart library's XY series: a titled list of (x, y) points, one bar each.
 */
public class XYSeries {
	private final String title;
	private final ArrayList<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) { this.title = title; }

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() { return title; }
	public int getItemCount() { return points.size(); }
	public double getX(int index) { return points.get(index)[0]; }
	public double getY(int index) { return points.get(index)[1]; }
}
