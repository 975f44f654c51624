package de.ka.solutecore.engine.search;

import android.content.Context;

/**
 * The engine's handler for detections (SoluteEngine.setHandler). onSearchscheduled and
 * onSearchstarted are optional.
 */
public interface SearchCallback {

    void onEventFound(Context context, SearchEvent event);

    void onUrlFound(Context context, String url);

    /**
     * The product on screen is the same, but its price or currency changed.
     */
    void onEventUpdated(Context context, SearchEvent event);

    default void onSearchscheduled(Context context) {
    }

    default void onSearchstarted(Context context) {
    }
}
