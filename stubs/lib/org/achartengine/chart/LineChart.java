// Stand-in for AChartEngine's org.achartengine.chart.LineChart (AChartEngine is served by no package registry).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/** A line chart: each series is a line through its values in the series color and line width. */
public class LineChart extends XYChart {
    private static final long serialVersionUID = 1L;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, SimpleSeriesRenderer seriesRenderer,
            float yAxisValue, int seriesIndex, int startIndex) {
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (seriesRenderer instanceof XYSeriesRenderer) {
            paint.setStrokeWidth(((XYSeriesRenderer) seriesRenderer).getLineWidth());
        }
        if (points.size() == 2) {
            canvas.drawPoint(points.get(0), points.get(1), paint);
        } else {
            Path path = new Path();
            path.moveTo(points.get(0), points.get(1));
            for (int i = 2; i < points.size(); i += 2) {
                path.lineTo(points.get(i), points.get(i + 1));
            }
            canvas.drawPath(path, paint);
        }
        paint.setStrokeWidth(oldStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }
}
