// Stand-in for AChartEngine's org.achartengine.chart.AbstractChart (AChartEngine is served by no package registry).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

/** A chart that draws itself into a rectangle of a canvas. */
public abstract class AbstractChart implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Draws the chart into the rectangle (x, y, x + width, y + height). */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /**
     * Draws text at (x, y), one line per "\n"-separated part, turned by extraAngle degrees around
     * (x, y).
     */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle) {
        if (text == null) {
            return;
        }
        if (extraAngle != 0) {
            canvas.save();
            canvas.rotate(extraAngle, x, y);
        }
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + i * lineHeight, paint);
        }
        if (extraAngle != 0) {
            canvas.restore();
        }
    }
}
