package com.viewpagerindicator;

import android.graphics.drawable.Drawable;

/**
 * A pager adapter whose pages have icons for an {@link ImageTabPageIndicator}. An icon that is
 * not at hand yet is returned as null and handed to the indicator later with
 * {@link ImageTabPageIndicator#setTabIcon(Drawable, int)}.
 */
public interface IconDrawablePagerAdapter {
    Drawable getIconDrawable(int index);
}
