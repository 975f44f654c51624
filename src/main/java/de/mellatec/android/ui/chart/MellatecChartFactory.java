package de.mellatec.android.ui.chart;

import android.content.Context;

import org.achartengine.GraphicalView;
import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;

public class MellatecChartFactory extends ChartFactory {

	/**
	 * Creates a highlightable bar chart.
	 *
	 * @param context
	 *            the context
	 * @param dataset
	 *            the multiple series data set
	 * @param renderer
	 *            the multiple series renderer
	 * @param type
	 *            the bar type
	 * @return the bar chart view
	 */
	public static final GraphicalView getHighlightableBarChartView(Context context, XYMultipleSeriesDataset dataset, XYHighlightableRangeRenderer renderer,
			BarChart.Type type) {
		// The base-class parameter checks run before the chart is built. The renderer must be the
		// highlightable type, because the chart reads the highlight range and color from it.
		checkParameters(dataset, renderer);
		HighlightableRangeBarChart chart = new HighlightableRangeBarChart(dataset, renderer, type);
		return new GraphicalView(context, chart);
	}
}
