// Stand-in for AChartEngine's org.achartengine.GraphicalView (AChartEngine is served by no package registry).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/** A view that draws a chart into its area inside the padding. It can be inflated and given its chart later. */
public class GraphicalView extends View {
    private final Paint mPaint = new Paint();
    private AbstractChart mChart;

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        mChart = chart;
    }

    /** Inflation constructor; the chart is set later with {@link #setChart(AbstractChart)}. */
    public GraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChart(AbstractChart chart) {
        mChart = chart;
        invalidate();
    }

    /** Redraws the chart, e.g. after its renderer changed; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChart == null) {
            return;
        }
        mPaint.reset();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Draws only the chart; AChartEngine's view also draws zoom buttons when the renderer
        // enables them and handles touch for pan and zoom.
        mChart.draw(canvas, getPaddingLeft(), getPaddingTop(), width, height, mPaint);
    }
}
