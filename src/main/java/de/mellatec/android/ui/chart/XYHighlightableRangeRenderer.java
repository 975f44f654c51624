/*
 * Extends the multiple-series renderer with highlight settings: an enabled flag, foreground and
 * background colors, and an x range. HighlightableRangeBarChart reads the range ends and the
 * foreground color when it colors bars.
 */
package de.mellatec.android.ui.chart;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class XYHighlightableRangeRenderer extends XYMultipleSeriesRenderer {
	private static final long	serialVersionUID	= 1L;

	private boolean				highlightingEnabled	= false;
	private int					highlightForegroundColor;
	private int					highlightBackgroundColor;
	/**
	 * -1 for both ends marks "no range"; setHighlightRangeNone restores these values.
	 */
	private double				highlightRangeStart	= -1;
	private double				highlightRangeEnd	= -1;

	public boolean isHighlightingEnabled() {
		return highlightingEnabled;
	}

	public void setHighlightingEnabled(boolean aHighlightingEnabled) {
		this.highlightingEnabled = aHighlightingEnabled;
	}

	public int getHighlightForegroundColor() {
		return highlightForegroundColor;
	}

	public void setHighlightForegroundColor(int aHighlightForegroundColor) {
		this.highlightForegroundColor = aHighlightForegroundColor;
	}

	public int getHighlightBackgroundColor() {
		return highlightBackgroundColor;
	}

	public void setHighlightBackgroundColor(int aHighlightBackgroundColor) {
		this.highlightBackgroundColor = aHighlightBackgroundColor;
	}

	public double getHighlightRangeStart() {
		return highlightRangeStart;
	}

	public void setHighlightRangeStart(double aHighlightRangeStart) {
		this.highlightRangeStart = aHighlightRangeStart;
	}

	public double getHighlightRangeEnd() {
		return highlightRangeEnd;
	}

	public void setHighlightRangeEnd(double aHighlightRangeEnd) {
		this.highlightRangeEnd = aHighlightRangeEnd;
	}

	public void setHighlightRangeAll() {
		highlightRangeStart = 0;
		// Covers every x from 0 upward, but not negative x values.
		highlightRangeEnd = Double.MAX_VALUE;
	}

	public void setHighlightRangeNone() {
		highlightRangeStart = -1;
		highlightRangeEnd = -1;
	}
}
