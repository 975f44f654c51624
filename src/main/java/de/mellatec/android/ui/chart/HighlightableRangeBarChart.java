/*
 * Bar chart that colors a bar with the renderer's highlight foreground color when the bar lies
 * fully inside the highlight range, and with its series color otherwise. The range is kept in data
 * x values and converted to screen x on each drawBar call.
 */
package de.mellatec.android.ui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;

public class HighlightableRangeBarChart extends BarChart {
	private static final long			serialVersionUID	= 1L;

	private XYHighlightableRangeRenderer	mHighlightingRenderer	= null;

	public HighlightableRangeBarChart(XYMultipleSeriesDataset dataset, XYHighlightableRangeRenderer renderer, BarChart.Type type) {
		super(dataset, renderer, type);
		mHighlightingRenderer = renderer;
	}

	@Override
	protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, float xLogMin, int endType, int seriesIndex, Paint paint) {
		int seriesColor = mHighlightingRenderer.getSeriesRendererAt(seriesIndex).getColor();
		int scaleNumber = mDataset.getSeriesAt(seriesIndex).getScaleNumber();

		if (mHighlightingRenderer != null) {
			// bars lying completely inside the highlight range get the highlight color
			double[] seriesBegin = toScreenPoint(new double[] { mHighlightingRenderer.getHighlightRangeStart(), 0 }, scaleNumber);
			double[] seriesEnd = toScreenPoint(new double[] { mHighlightingRenderer.getHighlightRangeEnd(), 0 }, scaleNumber);

			double iStart = Math.round(seriesBegin[0]);
			double iEnd = Math.round(seriesEnd[0]);
			int iXMin = Math.round(xMin);
			int iXMax = Math.round(xMax);

			// Compares rounded pixels on both sides, so a bar edge within half a pixel of the
			// range edge still counts as inside.
			if (iXMin >= iStart && iXMax <= iEnd) {
				paint.setColor(mHighlightingRenderer.getHighlightForegroundColor());
			} else {
				// The color is set in both branches, so the result never depends on the color the
				// paint held before.
				paint.setColor(seriesColor);
			}
		}

		super.drawBar(canvas, xMin, yMin, xMax, yMax, xLogMin, endType, seriesIndex, paint);
	}
}
