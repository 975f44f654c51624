/*
 * A two-thumb range slider that stores both thumbs as fractions from 0 to 1 of the absolute range,
 * with the min thumb never above the max thumb. onTouchEvent picks the thumb under the first touch
 * and moves it through screenToNormalized. onDraw maps the fractions back with normalizedToScreen.
 * normalizedToValue turns them into Integer or Float values for the listener, which hears them on
 * release and, if asked, on every move.
 */
package de.mellatec.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs that selects a range between an absolute minimum and maximum (after
 * the Apache-2 licensed RangeSeekBar widget by Stephan Tittel and Peter Sinnott). The thumbs are
 * drawn as circles: grey, and the selection colour while pressed.
 *
 * @param <T> Integer or Float
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Colour of the selected range and of a pressed thumb. */
    private static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xB5, 0xE5);
    /**
     * Colour of a thumb at rest; the track is drawn in LINE_COLOR.
     */
    private static final int THUMB_COLOR = Color.argb(0xFF, 0x75, 0x75, 0x75);
    private static final int LINE_COLOR = Color.GRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Serves as both the thumb radius and the inset of the track from each side.
     */
    private final float thumbHalfWidth;
    private final float lineHeight;
    /**
     * Taken from the type of the minimum: an Integer minimum makes every reported value an
     * Integer, anything else a Float.
     */
    private final boolean integerValues;
    private final double absoluteMinValuePrim, absoluteMaxValuePrim;
    /**
     * Fractions of the range: 0 is the left end and 1 the right end.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * The thumb being dragged, or null; it also decides which thumb is drawn pressed.
     */
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    /**
     * The pointer whose x moves the thumb; pointer down and up events change it.
     */
    private int activePointerId;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        integerValues = absoluteMinValue instanceof Integer;

        float density = context.getResources().getDisplayMetrics().density;
        // 12 and 3 density-independent pixels in pixels, for example a 24 px half width and a 6 px
        // high track at density 2.
        thumbHalfWidth = 12 * density;
        lineHeight = 3 * density;

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * With true the listener also hears every move while a thumb is dragged, not only the release.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Half the width of a thumb in pixels; the track starts and ends this far from the edges.
     */
    public float getThumbHalfWidth() {
        return thumbHalfWidth;
    }

    /**
     * Moves the left thumb; the listener is not called.
     */
    public void setSelectedMinValue(T value) {
        // Values outside the absolute range are clamped to its ends, and a min above the current
        // max is held at the max.
        setNormalizedMinValue(valueToNormalized(value));
    }

    /**
     * Moves the right thumb; the listener is not called.
     */
    public void setSelectedMaxValue(T value) {
        // With an empty range the right thumb goes to the right end, while setSelectedMinValue
        // gets 0 and puts the left thumb at the left end.
        setNormalizedMaxValue(absoluteMaxValuePrim == absoluteMinValuePrim ? 1d : valueToNormalized(value));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * A touch that starts beside both thumbs is not taken; a taken touch drags its thumb until it
     * ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first finger becomes the active pointer, and only a down on a thumb is
                // tracked.
                activePointerId = event.getPointerId(0);
                pressedThumb = evalPressedThumb(event.getX(0));
                // only handle thumb presses
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                trackTouchEvent(event);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // trackTouchEvent moves nothing while pressedThumb is null.
                trackTouchEvent(event);
                if (notifyWhileDragging && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_UP:
                // The final position is applied before release, and the listener then hears the
                // result once, with or without notifyWhileDragging.
                trackTouchEvent(event);
                setPressed(false);
                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A newly added finger becomes the active pointer, and the thumb follows it from
                // the next move.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears only the pressed look; pressedThumb stays set until the next down
                // replaces it.
                setPressed(false);
                break;
        }
        return true;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // the active pointer went up: take another one
            activePointerId = ev.getPointerId(pointerIndex == 0 ? 1 : 0);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        // Only the x of the active pointer counts; y is ignored.
        final float x = event.getX(event.findPointerIndex(activePointerId));

        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width bound the bar is 200 px wide. Its height is the thumb diameter, for
        // example 48 px at density 2, shrunk only when the parent allows less.
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = (int) (2 * thumbHalfWidth);
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the track
        final RectF rect = new RectF(thumbHalfWidth, 0.5f * (getHeight() - lineHeight),
                getWidth() - thumbHalfWidth, 0.5f * (getHeight() + lineHeight));
        // The track runs from thumbHalfWidth to the width minus thumbHalfWidth, so a thumb at
        // either end lies fully inside the view.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LINE_COLOR);
        canvas.drawRect(rect, paint);

        // the selected range
        rect.left = normalizedToScreen(normalizedMinValue);
        // The rect keeps the track's top and bottom; only its ends move to the thumbs.
        rect.right = normalizedToScreen(normalizedMaxValue);
        paint.setColor(DEFAULT_COLOR);
        canvas.drawRect(rect, paint);

        // Thumbs are drawn after the range so they cover its ends, and the max thumb is drawn last
        // and lies on top when they overlap.
        drawThumb(normalizedToScreen(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(normalizedToScreen(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        paint.setColor(pressed ? DEFAULT_COLOR : THUMB_COLOR);
        // A circle of radius thumbHalfWidth, centred vertically.
        canvas.drawCircle(screenCoord, 0.5f * getHeight(), thumbHalfWidth, paint);
    }

    /**
     * The thumb under the touch position, or null.
     */
    private Thumb evalPressedThumb(float touchX) {
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);
        // For example, with both thumbs at the right end of a 400 px bar, a touch at x 380 gives
        // 0.95, above 0.5, and picks MIN, the only thumb that can move left.
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag
            return (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        }
        return minThumbPressed ? Thumb.MIN : maxThumbPressed ? Thumb.MAX : null;
    }

    private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        // The hit area spans the thumb's width around its centre, for example ±24 px at density 2;
        // the touch's y is not checked.
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
    }

    private void setNormalizedMinValue(double value) {
        // Clamped first to the max thumb and then to 0 to 1, so the min thumb stops at the max
        // thumb instead of pushing it.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        // Mirrors the min setter: the max thumb stops at the min thumb and stays within 0 to 1.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        // Integer values are truncated; for example, range 0 to 10 at 0.57 gives 5.7 and reports
        // 5.
        return (T) (integerValues ? (Number) Integer.valueOf((int) value) : (Number) Float.valueOf((float) value));
    }

    private double valueToNormalized(T value) {
        if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // For example, range 10 to 30 with value 15 gives (15 - 10) / 20 = 0.25.
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    private float normalizedToScreen(double normalizedCoord) {
        // For example, with width 400 and half width 24, 0 maps to 24, 1 to 376 and 0.5 to 200.
        return (float) (thumbHalfWidth + normalizedCoord * (getWidth() - 2 * thumbHalfWidth));
    }

    private double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // Before layout, or when the view is no wider than one thumb, every x maps to 0.
        if (width <= 2 * thumbHalfWidth) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // The inverse of normalizedToScreen. A touch beyond the track gives a value outside 0 to
        // 1, which the setters clamp.
        return (screenCoord - thumbHalfWidth) / (width - 2 * thumbHalfWidth);
    }

    /**
     * Called with the selected range when a thumb is released (and while dragging, if asked for).
     */
    public interface OnRangeSeekBarChangeListener<T> {
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static enum Thumb {
        MIN, MAX
    }
}
