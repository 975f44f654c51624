// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer (AChartEngine is served by no package registry).
package org.achartengine.renderer;

/** How one XY series is drawn: adds the line width and the point settings. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private static final long serialVersionUID = 1L;

    private float mLineWidth = 1;
    private boolean mFillPoints;
    private float mPointStrokeWidth = 1;

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /**
     * Whether point markers are filled. As in AChartEngine, markers are drawn only for a point
     * style other than the default POINT, which this stand-in does not offer, so the line chart
     * does not draw markers; the setting is kept for callers.
     */
    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    /** The stroke width of point markers (see {@link #isFillPoints()}). */
    public float getPointStrokeWidth() {
        return mPointStrokeWidth;
    }

    public void setPointStrokeWidth(float strokeWidth) {
        mPointStrokeWidth = strokeWidth;
    }
}
