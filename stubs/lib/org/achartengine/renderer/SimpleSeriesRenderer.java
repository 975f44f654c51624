// Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (AChartEngine is served by no package registry).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.io.Serializable;
import java.text.NumberFormat;

/** How one series is drawn: its color and the value labels at its points. */
public class SimpleSeriesRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;
    private Align mChartValuesTextAlign = Align.CENTER;
    private float mChartValuesSpacing = 5f;
    private NumberFormat mChartValuesFormat;
    private boolean mDisplayBoundingPoints = true;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    /** Whether the value of each point is written next to it. */
    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }

    public Align getChartValuesTextAlign() {
        return mChartValuesTextAlign;
    }

    public void setChartValuesTextAlign(Align align) {
        mChartValuesTextAlign = align;
    }

    /** The distance in pixels between a point and its value label; the label sits above the point. */
    public float getChartValuesSpacing() {
        return mChartValuesSpacing;
    }

    public void setChartValuesSpacing(float spacing) {
        mChartValuesSpacing = spacing;
    }

    /** The format of the value labels, or null for plain numbers. */
    public NumberFormat getChartValuesFormat() {
        return mChartValuesFormat;
    }

    public void setChartValuesFormat(NumberFormat format) {
        mChartValuesFormat = format;
    }

    public boolean isDisplayBoundingPoints() {
        return mDisplayBoundingPoints;
    }

    /** Whether the nearest point outside the x range on either side is drawn too, so a line runs to the edge. */
    public void setDisplayBoundingPoints(boolean display) {
        mDisplayBoundingPoints = display;
    }
}
