package de.mellatec.android.pricealarm;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class PriceSeekBar extends AppCompatSeekBar {

    /**
     * The original android SeekBar uses integerValues and doesn't natively support float values.
     * This extended class tries to provide float handling.
     */

    private final static int FACTOR = 100;

    /**
     * Inflate this view from an XML file.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PriceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be an
     *                 attribute resource, whose value will be retrieved from the current theme,
     *                 or an explicit style resource.
     */
    public PriceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public PriceSeekBar(Context context) {
        super(context);
    }

    /**
     * Stores the max in hundredths, so 199.99 becomes 19999. Math.round saturates at
     * Integer.MAX_VALUE beyond about 21.47 million.
     */
    public synchronized void setMaxFloat(float max) {
        super.setMax(Math.round(max * FACTOR));
    }

    public synchronized float getMaxFloat() {
        return super.getMax() / (float) FACTOR;
    }

    /**
     * Rounds to the nearest hundredth, so 12.344 becomes 1234. The seek bar clamps values to the
     * range 0 to max.
     */
    public synchronized void setProgressFloat(float progress) {
        super.setProgress(Math.round(progress * FACTOR));
    }

    public synchronized float getProgressFloat() {
        return progressToFloat(super.getProgress());
    }

    /**
     * Converts a raw progress value, as passed to OnSeekBarChangeListener, to the float scale, so
     * 1234 becomes 12.34.
     */
    float progressToFloat(int progressValue) {
        return progressValue / (float) FACTOR;
    }
}
