// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (AChartEngine is served by no package registry).
package org.achartengine.renderer;

/** Settings of an XY chart: fixed axis ends, margin color, bar size, zoom and pan. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private static final long serialVersionUID = 1L;

    /** A color value meaning "no color": nothing is painted. */
    public static final int NO_COLOR = 0;

    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private int mMarginsColor = NO_COLOR;
    private float mBarWidth = -1;
    private double mBarSpacing;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;

    /** The right end of the x axis; without it the largest x of the data is used. */
    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public boolean isMaxXSet() {
        return !Double.isNaN(mXAxisMax);
    }

    /** The bottom end of the y axis; without it the smallest y of the data is used. */
    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public boolean isMinYSet() {
        return !Double.isNaN(mYAxisMin);
    }

    /** The top end of the y axis; without it the largest y of the data is used. */
    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public boolean isMaxYSet() {
        return !Double.isNaN(mYAxisMax);
    }

    /** The color of the margins around the plot area, or {@link #NO_COLOR}. */
    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    /** The bar width in pixels, or a value of 0 or less to derive it from the distance of the bars. */
    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    /** The space between derived-width bars as a fraction of the bar width. */
    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    /** Whether zooming is wanted along either axis. The stand-in GraphicalView offers no zoom. */
    public boolean isZoomEnabled() {
        return mZoomXEnabled || mZoomYEnabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    /** Whether panning is wanted along either axis. The stand-in GraphicalView offers no panning. */
    public boolean isPanEnabled() {
        return mPanXEnabled || mPanYEnabled;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }
}
