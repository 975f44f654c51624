// Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer (AChartEngine is served by no package registry).
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Chart-wide settings and the renderers of the series, in dataset order. */
public class DefaultRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private int mBackgroundColor = Color.BLACK;
    private boolean mApplyBackgroundColor;
    private boolean mShowAxes = true;
    private int mAxesColor = Color.LTGRAY;
    private boolean mShowLabels = true;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10;
    private boolean mShowGrid;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private boolean mShowLegend = true;
    private boolean mClickEnabled;
    private int[] mMargins = { 20, 30, 10, 20 };

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** The color the whole chart area is filled with when {@link #isApplyBackgroundColor()}. */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowAxes(boolean showAxes) {
        mShowAxes = showAxes;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public boolean isShowLabels() {
        return mShowLabels;
    }

    /** Whether the axis range ends are labelled. */
    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public boolean isShowGrid() {
        return mShowGrid;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGrid = showGrid;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** Whether a legend is wanted. The stand-in charts draw no legend. */
    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    /** Whether taps select points. The stand-in GraphicalView handles no taps. */
    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    /** The margins around the plot area in pixels: top, left, bottom, right. */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }
}
