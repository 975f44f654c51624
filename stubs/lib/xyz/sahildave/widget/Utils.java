// Stand-in for the SearchViewLayout library's xyz.sahildave.widget.Utils (the library is served by no package registry).
package xyz.sahildave.widget;

import android.view.View;

/** View helpers of the search layout. */
public class Utils {

    private Utils() {
    }

    /** Makes the view visible and fades it in from transparent over the given milliseconds. */
    public static void fadeIn(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }
}
