// Stand-in for AChartEngine's org.achartengine.chart.BarChart (AChartEngine is served by no package registry).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/** A bar chart: one bar per value, from the value 0 to the value, centered on its x. */
public class BarChart extends XYChart {
    private static final long serialVersionUID = 1L;

    /** DEFAULT puts the bars of the series side by side; STACKED draws them over each other. */
    public enum Type {
        DEFAULT, STACKED
    }

    protected Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        mType = type;
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, SimpleSeriesRenderer seriesRenderer,
            float yAxisValue, int seriesIndex, int startIndex) {
        int seriesNr = mDataset.getSeriesCount();
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Paint.Style.FILL);
        float halfDiffX = getHalfDiffX(points, seriesNr);
        for (int i = 0; i < points.size(); i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            drawBar(canvas, x, yAxisValue, x, y, halfDiffX, seriesNr, seriesIndex, paint);
        }
    }

    /**
     * Draws the bar of a value at screen x xMin (= xMax) from yMin to yMax, halfDiffX wide on
     * each side, with the paint as given (its color is the series color unless a subclass
     * changed it).
     */
    protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, float halfDiffX,
            int seriesNr, int seriesIndex, Paint paint) {
        float barLeft;
        float barRight;
        if (mType == Type.STACKED) {
            barLeft = xMin - halfDiffX;
            barRight = xMax + halfDiffX;
        } else {
            barLeft = xMin - seriesNr * halfDiffX + seriesIndex * 2 * halfDiffX;
            barRight = barLeft + 2 * halfDiffX;
        }
        canvas.drawRect(Math.round(barLeft), Math.round(Math.min(yMin, yMax)), Math.round(barRight),
                Math.round(Math.max(yMin, yMax)), paint);
    }

    /** Half the width of one bar: the renderer's bar width, or else derived from the distance of the values. */
    protected float getHalfDiffX(List<Float> points, int seriesNr) {
        float barWidth = mRenderer.getBarWidth();
        if (barWidth > 0) {
            return barWidth / 2;
        }
        int values = points.size() / 2;
        float halfDiffX = values > 1 ? (points.get(points.size() - 2) - points.get(0)) / (2 * (values - 1)) : 10;
        if (halfDiffX == 0) {
            halfDiffX = 10;
        }
        if (mType != Type.STACKED) {
            halfDiffX /= seriesNr;
        }
        return (float) (halfDiffX / (1 + mRenderer.getBarSpacing()));
    }
}
