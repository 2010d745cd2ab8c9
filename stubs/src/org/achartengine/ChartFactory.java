/*
 * Unlike the library, mismatched series counts pass unchecked; bar type is ignored.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for the chart library's factory: makes the chart views.
 */
public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries series,
			DefaultRenderer renderer) {
		return new GraphicalView(context, series, renderer);
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, dataset, renderer);
	}
}
