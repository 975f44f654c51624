/*
 * Static helpers that read the default display's metrics through the window service for screen
 * size, dp-to-pixel conversion, status bar height and a low-density portrait check. Every helper
 * builds fresh metrics, so results follow the current rotation.
 */
package de.ka.soluteoverlay.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

class DisplayUtils {
  static int getScreenWidth(Context c) {
    return getDisplayMetrics(c).widthPixels;
  }

  static int getScreenHeight(Context c) {
    return getDisplayMetrics(c).heightPixels;
  }

  /**
   * Fills a new DisplayMetrics from the default display on each call; nothing is cached.
   */
  private static DisplayMetrics getDisplayMetrics(Context c) {
    final DisplayMetrics metrics = new DisplayMetrics();
    final WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }

  static int dpToPx(Context context, float dp) {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
  }

  /**
   * Reads the system status_bar_height dimension first. If the identifier is missing, the lookup
   * throws, or the size is 0, it falls back to a fixed pixel height per density bucket. Densities
   * outside the six listed buckets get 48.
   */
  static int getStatusBarHeight(Context c) {
    int result = 0;
    try {
      int resourceId = Resources.getSystem()
          .getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        result = Resources.getSystem().getDimensionPixelSize(resourceId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (result == 0) {
      switch (getDisplayMetrics(c).densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
          result = 18;
          break;
        case DisplayMetrics.DENSITY_MEDIUM:
          result = 24;
          break;
        case DisplayMetrics.DENSITY_HIGH:
          result = 36;
          break;
        case DisplayMetrics.DENSITY_XHIGH:
          result = 48;
          break;
        case DisplayMetrics.DENSITY_XXHIGH:
          result = 72;
          break;
        case DisplayMetrics.DENSITY_XXXHIGH:
          result = 96;
          break;
        default:
          result = 48;
          break;
      }
    }

    return result;
  }

  /**
   * DENSITY_MEDIUM is 160, so the density cut-off is 260 dpi. A 240 dpi device held upright counts
   * as low density; a 320 dpi device, or any device in landscape, does not.
   */
  public static boolean isLowDensityPortrait(Context context) {
    return getDisplayMetrics(context).densityDpi <= DisplayMetrics.DENSITY_MEDIUM + 100
        && context.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT;
  }
}
