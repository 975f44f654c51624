/*
 * Counterpart of the fragment base for list fragments, offering the same overlay and loading-view
 * methods over its own contentLayout and loading fields. It differs in three ways: retention is
 * set during createView, the subclass layout is added straight to the root frame, and the
 * placeholder receives a loading view instead of being shown or hidden. Each add appends a loading
 * view and each remove takes one away, so calls must be balanced.
 */
package de.mellatec.android;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.mellatec.android.pro.R;

public abstract class BaseListFragment extends ListFragment {

    public FrameLayout contentLayout;
    private boolean loading;

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int baseContentViewResId){

        contentLayout = (FrameLayout) inflater.inflate(R.layout.base_layout, container, false);

        // The subclass layout becomes a direct child of the base_layout root, after its existing
        // children, rather than going into a content panel.
        contentLayout.addView(inflater.inflate(baseContentViewResId, container, false));
        // Only a fragment without a parent is retained, since nested fragments cannot be retained.
        if (getParentFragment() == null)
        {
            //relevant for top-level fragments
            setRetainInstance(true);
        }
        return contentLayout;
    }

    synchronized public void showLoading()
    {
        showLoadingView(0);
    }

    /**
     *
     * @param target_view_id -1 for no overlay, 0 for default, other for specific view overlay
     */
    synchronized public void showLoadingView(int target_view_id) {
        if (getActivity() == null || contentLayout == null) {
            return;
        }

        loading = true;
        // An id of -1 only sets the flag. An id of 0, or an id not found under contentLayout,
        // makes addLoadingView use the placeholder.
        if (target_view_id != -1) {
            ViewGroup target_view = null;
            if (target_view_id != 0) {
                target_view = (ViewGroup) contentLayout.findViewById(target_view_id);
            }
            addLoadingView(target_view);
        }
    }


    public synchronized void hideLoading()
    {
        hideLoadingView(0);
    }

    /**
     *
     * @param target_view_id -1 for no overlay, 0 for default, other for specific view overlay
     */
    public void hideLoadingView(int target_view_id) {
        if (getActivity() == null || contentLayout == null) {
            return;
        }

        loading = false;
        if (target_view_id != -1) {
            ViewGroup target_view = null;
            if (target_view_id != 0) {
                target_view = (ViewGroup) contentLayout.findViewById(target_view_id);
            }
            removeLoadingView(target_view);
        }
    }


    synchronized public void addLoadingView(ViewGroup target_view) {
        if (getActivity() == null || contentLayout == null) {
            return;
        }

        if (target_view == null) { // no target view? Use Overlay.
            View loadView = contentLayout.findViewById(R.id.overlay_dialog_placeholder);
            if (loadView instanceof ViewGroup)
            {
                target_view = (ViewGroup) loadView;
            }

            if (target_view == null) {
                return;
            }
        }

        // There is no duplicate check: two showLoading calls leave two loading views in the
        // placeholder, and the placeholder's visibility is never changed.
        target_view.addView(getActivity().getLayoutInflater().inflate(R.layout.loading_view, target_view, false)); // add loading view as child
    }


    synchronized public void removeLoadingView(ViewGroup target_view) {
        if (getActivity() == null || contentLayout == null) {
            return;
        }

        if (target_view == null) { // no target view? Use Overlay.
            View loadView = contentLayout.findViewById(R.id.overlay_dialog_placeholder);
            if (loadView instanceof ViewGroup)
            {
                target_view = (ViewGroup) loadView;
            }

            if (target_view == null) {
                return;
            }
        }

        // Removes only the first match, so after two showLoading calls one hideLoading leaves one
        // loading view behind.
        View loadingView = target_view.findViewById(R.id.loadingCircle);
        if (loadingView != null) {
            target_view.removeView(loadingView);
        }
    }

    public void onRetry()
    {
        // no-op by default
    }

    /**
     * Default false; here it is protected rather than public.
     */
    protected boolean canReload()
    {
        // by default
        return false;
    }

}
