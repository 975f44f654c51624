// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (AChartEngine is served by no package registry).
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The series one XY chart draws, in drawing order. */
public class XYMultipleSeriesDataset implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<XYSeries> mSeries = new ArrayList<>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }

    public synchronized int getSeriesCount() {
        return mSeries.size();
    }
}
