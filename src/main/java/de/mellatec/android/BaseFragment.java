/*
 * Base for fragments that nest their own layout inside a shared frame and can cover it with a
 * loading indicator or a reload button. A subclass must call createView from its view creation,
 * because contentLayout is set there. Until then, and whenever the fragment has no activity, the
 * show, hide and reload methods return without effect. showLoadingView and hideLoadingView turn a
 * view id into a target group and pass it to addLoadingView or removeLoadingView. Without a
 * target, those two show or hide the shared overlay placeholder; with a target, they insert or
 * remove an inflated loading view inside that group.
 */
package de.mellatec.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import de.mellatec.android.pro.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Root frame inflated by createView. Every lookup of overlay targets and placeholders searches
     * beneath it, and null means no view has been created yet.
     */
    public FrameLayout contentLayout;
    /**
     * Set to true by showLoadingView and to false by hideLoadingView, but only once their activity
     * and layout checks pass; read through isLoading.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested fragments cannot be retained by the framework, so only a fragment without a
        // parent keeps its instance, and with it contentLayout and loading, across configuration
        // changes.
        if (getParentFragment() == null)
        {
            //relevant for top-level fragments
            setRetainInstance(true);
        }
    }

    /**
     * Inflates base_layout, then inflates the subclass layout into the frame with id content. Both
     * use container only for layout parameters, since the fragment manager attaches the returned
     * root itself.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int baseContentViewResId){

        contentLayout = (FrameLayout) inflater.inflate(R.layout.base_layout, container, false);

        FrameLayout contentPanel = (FrameLayout) contentLayout.findViewById(R.id.content);
        contentPanel.addView(inflater.inflate(baseContentViewResId, container, false));
        return contentLayout;
    }

    /**
     * Read when the reload button is clicked. The default false leaves the button in place, so a
     * subclass must return true for a click to remove it.
     */
    public boolean canReload()
    {
        // by default
        return false;
    }

    public void onRetry()
    {
        // no-op by default
    }

    public boolean isLoading() {
        return loading;
    }

    public synchronized void showLoading()
    {
        showLoadingView(0);
    }

    /**
     *
     * @param target_view_id -1 for no overlay, 0 for default, other for specific view overlay
     */
    public synchronized void showLoadingView(int target_view_id) {
        if (getActivity() == null || contentLayout == null) {
            return;
        }

        loading = true;
        // An id of -1 only sets the flag. For 0 the target stays null, and for any other id a
        // lookup that finds nothing also yields null, so both fall back to the placeholder in
        // addLoadingView. An id naming a view that is not a ViewGroup fails at the cast.
        if (target_view_id != -1) {
            ViewGroup overlay = null;
            if (target_view_id != 0) {
                overlay = (ViewGroup) contentLayout.findViewById(target_view_id);
            }
            addLoadingView(overlay);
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
            ViewGroup overlay = null;
            if (target_view_id != 0) {
                overlay = (ViewGroup) contentLayout.findViewById(target_view_id);
            }
            removeLoadingView(overlay);
        }
    }


    /**
     * With a null target, the overlay placeholder is made visible and nothing is inflated; with a
     * given group, a loading view is inflated and appended as its last child.
     */
    public synchronized void addLoadingView(ViewGroup target_view) {
        if (getActivity() == null || contentLayout == null) {
            return;
        }

        boolean flatview = false;

        if (target_view == null) { // no target view? Use Overlay.
            View loadView = contentLayout.findViewById(R.id.overlay_dialog_placeholder);
            // The instanceof test also fails for null, so a missing placeholder, or one that is
            // not a group, leaves target_view null and the method returns.
            if (loadView instanceof ViewGroup)
            {
                target_view = (ViewGroup) loadView;
            }

            if (target_view == null) {
                return;
            }
            flatview = false;
        } else {
            flatview = true;
        }

        if (flatview) {
            // add overlay view as child
            View loadingView = target_view.findViewById(R.id.loadingCircle);
            // findViewById searches all descendants, so a group that already holds a loadingCircle
            // anywhere below it gets no second one; repeated shows on the same target add at most
            // one.
            if (loadingView != null) return;
            target_view.addView(getActivity().getLayoutInflater().inflate(R.layout.loading_view, target_view, false));

            Log.e("MellatecBaseFragment", String.format("added one loadingView to viewGroup %s", getActivity().getResources().getResourceEntryName(target_view.getId())));

        } else {
            // show overlay view
            target_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirror of addLoadingView: a null target hides the placeholder with GONE, and a given group
     * loses its loading views.
     */
    public synchronized void removeLoadingView(ViewGroup target_view) {
        boolean flatview = false;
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
            flatview = false;
        } else {
            flatview = true;
        }

        if (flatview) {
            // remove overlay loading view.
            View loadingView = target_view.findViewById(R.id.loadingCircle);
            // loop because multiple loading views could have been added
            while (loadingView != null) {
                target_view.removeView(loadingView);

                // The search is repeated after each removal, and the loop ends only when no
                // loadingCircle is found beneath the group.
                loadingView = target_view.findViewById(R.id.loadingCircle);

                Log.e("MellatecBaseFragment", String.format("removed one loadingView from viewGroup %s", getActivity().getResources().getResourceEntryName(target_view.getId())));
            }
        } else {
            target_view.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the target, or the placeholder when the target is null, visible and appends a new
     * reload container to it; each call appends another one. A click removes its own container
     * only when canReload returns true at click time.
     */
    public synchronized void showReloadButton(ViewGroup target_view) {

        FrameLayout contentLayout;

        if (getActivity() == null || this.contentLayout == null) {
            return;
        } else {
            contentLayout = this.contentLayout;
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
        {
            target_view.setVisibility(View.VISIBLE);
            // Init "Reload" button
            View reloadContainer = getActivity().getLayoutInflater().inflate(R.layout.base_reload_layout, target_view, false);
            Button reloadButton = (Button) reloadContainer.findViewById(R.id.reload_button);
            // Final copy of the target so the click listener can reach it.
            final ViewGroup container = target_view;
            reloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Locks the same monitor as the synchronized methods, so a click is not
                    // handled while one of them is running.
                    synchronized (BaseFragment.this) {
                        if (canReload()) { // only if this functionality is selected in the fragments implementation
                            container.removeView(reloadContainer);
                        }
                    }
                }
            });
            // Add "Reload" button to overlay
            target_view.addView(reloadContainer);
        }
    }
}
