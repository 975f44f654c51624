// Stand-in for AChartEngine's org.achartengine.ChartFactory (AChartEngine is served by no package registry).
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views. The constructor and {@link #checkParameters} are protected (private in
 * AChartEngine) so the app's own factory can extend this one.
 */
public class ChartFactory {

    protected ChartFactory() {
    }

    /** A view with a line chart of the dataset. */
    public static final GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        checkParameters(dataset, renderer);
        return new GraphicalView(context, new LineChart(dataset, renderer));
    }

    /**
     * @throws IllegalArgumentException if dataset or renderer is null, or they do not hold the same
     *         number of series
     */
    protected static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
        }
    }
}
