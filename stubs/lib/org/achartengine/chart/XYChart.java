// Stand-in for AChartEngine's org.achartengine.chart.XYChart (AChartEngine is served by no package registry).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart of XY series: fills the background, draws grid, axes and range labels as the renderer
 * asks, scales every series into the plot area and lets the subclass draw it.
 */
public abstract class XYChart extends AbstractChart {
    private static final long serialVersionUID = 1L;
    /**
     * The grid here always has four equal divisions, whatever the data; AChartEngine draws its
     * grid lines at its axis label values instead.
     */
    private static final int GRID_DIVISIONS = 4;

    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;

    // Plot area and value ranges of the last draw; toScreenPoint maps with them.
    private float mLeft;
    private float mBottom;
    private double mMinX;
    private double mMinY;
    private double mXPixelsPerUnit;
    private double mYPixelsPerUnit;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        int[] margins = mRenderer.getMargins();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2];

        drawBackground(canvas, x, y, x + width, y + height, left, top, right, bottom, paint);
        double[] range = computeRange();
        mLeft = left;
        mBottom = bottom;
        mMinX = range[0];
        mMinY = range[2];
        mXPixelsPerUnit = (right - left) / (range[1] - range[0]);
        mYPixelsPerUnit = (bottom - top) / (range[3] - range[2]);

        if (mRenderer.isShowGrid()) {
            drawGrid(canvas, left, top, right, bottom, paint);
        }
        if (mRenderer.isShowAxes()) {
            paint.setColor(mRenderer.getAxesColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (mRenderer.isShowLabels()) {
            drawRangeLabels(canvas, range, left, top, right, bottom, paint);
        }

        // Bars grow from the value 0, kept inside the plot area.
        float yAxisValue = (float) Math.max(top, Math.min(bottom, toScreenPoint(new double[] { 0, 0 }, 0)[1]));
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
            int[] visible = visibleIndexes(series, range, seriesRenderer.isDisplayBoundingPoints());
            if (visible == null) {
                continue;
            }
            List<Float> points = new ArrayList<>();
            for (int k = visible[0]; k <= visible[1]; k++) {
                double[] point = toScreenPoint(new double[] { series.getX(k), series.getY(k) }, series.getScaleNumber());
                points.add((float) point[0]);
                points.add((float) point[1]);
            }
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i, visible[0]);
            canvas.restore();
            if (seriesRenderer.isDisplayChartValues()) {
                paint.setColor(seriesRenderer.getColor());
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                drawChartValuesText(canvas, series, seriesRenderer, paint, points, i, visible[0]);
            }
        }
    }

    /**
     * Draws one series. points holds the screen x,y pairs of the drawn values, the first of them
     * being the series value at startIndex.
     */
    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points, SimpleSeriesRenderer seriesRenderer,
            float yAxisValue, int seriesIndex, int startIndex);

    /** Writes each drawn value above its point, chart-values-spacing pixels away. */
    protected void drawChartValuesText(Canvas canvas, XYSeries series, SimpleSeriesRenderer renderer, Paint paint,
            List<Float> points, int seriesIndex, int startIndex) {
        for (int k = 0; k < points.size(); k += 2) {
            String label = getLabel(renderer.getChartValuesFormat(), series.getY(startIndex + k / 2));
            drawText(canvas, label, points.get(k), points.get(k + 1) - renderer.getChartValuesSpacing(), paint, 0);
        }
    }

    /** Formats a value with the format, or as a plain number (without ".0" for whole numbers). */
    protected String getLabel(NumberFormat format, double label) {
        if (format != null) {
            return format.format(label);
        }
        if (label == Math.round(label)) {
            return String.valueOf(Math.round(label));
        }
        return String.valueOf(label);
    }

    /**
     * Maps a value pair to screen coordinates of the last draw. The stand-in keeps one scale, so
     * every scale number maps the same way.
     */
    public double[] toScreenPoint(double[] realPoint, int scale) {
        return new double[] {
                mLeft + (realPoint[0] - mMinX) * mXPixelsPerUnit,
                mBottom - (realPoint[1] - mMinY) * mYPixelsPerUnit };
    }

    private void drawBackground(Canvas canvas, float chartLeft, float chartTop, float chartRight, float chartBottom,
            float left, float top, float right, float bottom, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, paint);
        }
        if (mRenderer.getMarginsColor() != XYMultipleSeriesRenderer.NO_COLOR) {
            paint.setColor(mRenderer.getMarginsColor());
            canvas.drawRect(chartLeft, chartTop, chartRight, top, paint);
            canvas.drawRect(chartLeft, bottom, chartRight, chartBottom, paint);
            canvas.drawRect(chartLeft, top, left, bottom, paint);
            canvas.drawRect(right, top, chartRight, bottom, paint);
        }
    }

    /** Returns minX, maxX, minY, maxY: the data ranges, replaced by the renderer's fixed axis ends. */
    private double[] computeRange() {
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                minX = Math.min(minX, series.getMinX());
                maxX = Math.max(maxX, series.getMaxX());
                minY = Math.min(minY, series.getMinY());
                maxY = Math.max(maxY, series.getMaxY());
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        if (mRenderer.isMaxXSet()) {
            maxX = mRenderer.getXAxisMax();
        }
        if (mRenderer.isMinYSet()) {
            minY = mRenderer.getYAxisMin();
        }
        if (mRenderer.isMaxYSet()) {
            maxY = mRenderer.getYAxisMax();
        }
        // An empty span (one x or one y value) is widened so values can still be scaled.
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        return new double[] { minX, maxX, minY, maxY };
    }

    /** The first and last index to draw: the values inside the x range, plus one on each side if wanted. */
    private static int[] visibleIndexes(XYSeries series, double[] range, boolean boundingPoints) {
        int first = -1;
        int last = -1;
        for (int k = 0; k < series.getItemCount(); k++) {
            double x = series.getX(k);
            if (x >= range[0] && x <= range[1]) {
                if (first < 0) {
                    first = k;
                }
                last = k;
            }
        }
        if (first < 0) {
            return null;
        }
        if (boundingPoints) {
            first = Math.max(0, first - 1);
            last = Math.min(series.getItemCount() - 1, last + 1);
        }
        return new int[] { first, last };
    }

    private void drawGrid(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        paint.setColor(mRenderer.getGridColor());
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i <= GRID_DIVISIONS; i++) {
            float gridX = left + (right - left) * i / GRID_DIVISIONS;
            float gridY = top + (bottom - top) * i / GRID_DIVISIONS;
            canvas.drawLine(gridX, top, gridX, bottom, paint);
            canvas.drawLine(left, gridY, right, gridY, paint);
        }
    }

    /** Labels both ends of each axis with the range values. */
    private void drawRangeLabels(Canvas canvas, double[] range, float left, float top, float right, float bottom, Paint paint) {
        // Only the two ends of each axis get a label here; AChartEngine labels a row of rounded
        // values along each axis.
        float textSize = mRenderer.getLabelsTextSize();
        paint.setColor(mRenderer.getLabelsColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        drawText(canvas, getLabel(null, range[0]), left, bottom + textSize, paint, 0);
        paint.setTextAlign(Paint.Align.RIGHT);
        drawText(canvas, getLabel(null, range[1]), right, bottom + textSize, paint, 0);
        drawText(canvas, getLabel(null, range[2]), left - 4, bottom, paint, 0);
        drawText(canvas, getLabel(null, range[3]), left - 4, top + textSize, paint, 0);
    }
}
