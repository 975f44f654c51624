/*
 * Adapts the shared main fragment for the pro app. It inflates the parent's view under the
 * Sparberater theme, hides the logo and its divider, pads the bottom of the card list and lowers
 * the onboarding panel. On attach it takes the application's tracker as the counting idling
 * resource, but only when the application context is a MellatecApplication.
 */
package de.mellatec.android.pro.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.test.espresso.idling.CountingIdlingResource;

import de.mellatec.android.MellatecApplication;
import de.mellatec.android.pro.R;
import de.mellatec.android.sparberater.activities.MainFragment;

public class HomeFragment extends MainFragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getActivity().getApplicationContext() instanceof MellatecApplication) {
			// The cast requires getTracker() to return a CountingIdlingResource. If the context is
			// another application type, mIdlingResource is left as it was.
			mIdlingResource = (CountingIdlingResource) ((MellatecApplication) getActivity().getApplicationContext())
					.getTracker();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is cloned over a themed wrapper, so every view the parent inflates with it
		// uses Theme_Mellatec_Sparberater rather than the activity theme.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_Mellatec_Sparberater));
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		if (null == root) {
			return null;
		}
		root.findViewById(R.id.cards_container).setPadding(
				0,
				0,
				0,
				getResources().getDimensionPixelSize(R.dimen.cardview_margin)
		);
		root.findViewById(R.id.main_logo).setVisibility(View.GONE);
		root.findViewById(R.id.main_logo_divider).setVisibility(View.GONE);

		final FrameLayout layout = (FrameLayout) root.findViewById(R.id.main_onboarding_panel_root);
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// Adds 28 raw pixels, not dp, to the existing top margin. The cast requires the panel's
		// parent to be a LinearLayout.
		params.setMargins(params.leftMargin, params.topMargin + 28, params.rightMargin, params.bottomMargin);

		return root;
	}

	@SuppressWarnings("unused")
	public static HomeFragment newInstance() {
		final HomeFragment fragment = new HomeFragment();
		final Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

}
