// Stand-in for AChartEngine's org.achartengine.model.XYSeries (AChartEngine is served by no package registry).
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A titled series of (x, y) values, kept in ascending x order; equal x values keep their insertion order. */
public class XYSeries implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mTitle;
    private final List<Double> mX = new ArrayList<>();
    private final List<Double> mY = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The scale the series is drawn against. The stand-in renderer keeps one scale, number 0. */
    public int getScaleNumber() {
        // AChartEngine's XYSeries returns the scale number given to its two-argument constructor,
        // so series can use different y scales; this stub has no such constructor and always gives
        // 0.
        return 0;
    }

    /** Adds a value after every value whose x is less than or equal to the given x. */
    public synchronized void add(double x, double y) {
        int index = mX.size();
        while (index > 0 && mX.get(index - 1) > x) {
            index--;
        }
        add(index, x, y);
    }

    /** Inserts a value at the given position. */
    public synchronized void add(int index, double x, double y) {
        mX.add(index, x);
        mY.add(index, y);
    }

    public synchronized void remove(int index) {
        mX.remove(index);
        mY.remove(index);
    }

    public synchronized double getX(int index) {
        return mX.get(index);
    }

    public synchronized double getY(int index) {
        return mY.get(index);
    }

    public synchronized int getItemCount() {
        return mX.size();
    }

    /** The smallest x, or Double.MAX_VALUE for an empty series. */
    public synchronized double getMinX() {
        return min(mX);
    }

    /** The largest x, or -Double.MAX_VALUE for an empty series. */
    public synchronized double getMaxX() {
        return max(mX);
    }

    /** The smallest y, or Double.MAX_VALUE for an empty series. */
    public synchronized double getMinY() {
        return min(mY);
    }

    /** The largest y, or -Double.MAX_VALUE for an empty series. */
    public synchronized double getMaxY() {
        return max(mY);
    }

    private static double min(List<Double> values) {
        double min = Double.MAX_VALUE;
        for (double value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    private static double max(List<Double> values) {
        double max = -Double.MAX_VALUE;
        for (double value : values) {
            max = Math.max(max, value);
        }
        return max;
    }
}
