package org.achartengine.model;

/**
 * Stand-in for the chart library's selection: the point (pie slice) that a touch hit.
 */
public class SeriesSelection {
	private final int pointIndex;

	public SeriesSelection(int pointIndex) { this.pointIndex = pointIndex; }

	public int getPointIndex() { return pointIndex; }
}
