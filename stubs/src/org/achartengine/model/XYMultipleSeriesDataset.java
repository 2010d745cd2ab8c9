package org.achartengine.model;

import java.util.ArrayList;

/**
 * Stand-in for the chart library's dataset: the XY series of one chart, in the order added.
 */
public class XYMultipleSeriesDataset {
	private final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) { series.add(s); }
	public int getSeriesCount() { return series.size(); }
	public XYSeries getSeriesAt(int index) { return series.get(index); }
}
