/*
 * Shows a RangeSelectionView for one filter key inside a dialog. newInstance puts the query and
 * filter key into the argument bundle, and onCreate reads them back, throwing
 * IllegalStateException when the bundle or either entry is absent. onAttach takes the activity as
 * listener when it implements FilterChangeListener, and onCreateView hands that listener and the
 * fragment itself to the view so its buttons can report changes and dismiss the dialog.
 */
package de.mellatec.android.search.filter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;

public class RangeSelectionFragment extends DialogFragment {

	/**
	 * keys for arguments bundle
	 */
	protected static String QUERY_KEY = "RangeSelectionFragment.QUERY_KEY",
			FILTER_KEY = "RangeSelectionFragment.FILTER_KEY";

	/**
	 * Null when the activity does not implement FilterChangeListener; the view then only dismisses
	 * the dialog.
	 */
	FilterChangeListener listener;

	private SearchQuery query;
	private FilterKey filterKey;

	private static RangeSelectionFragment withArguments(Bundle args) {
		RangeSelectionFragment fragment = new RangeSelectionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static RangeSelectionFragment newInstance(FilterKey filterKey,
			SearchQuery query) {
		Bundle b = new Bundle();
		b.putParcelable(QUERY_KEY, query);
		b.putParcelable(FILTER_KEY, filterKey);
		return withArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (null == args)
			throw new IllegalStateException("missing arguments");

		query = (SearchQuery) args.get(QUERY_KEY);
		if (null == query)
			throw new IllegalStateException("no query");

		filterKey = (FilterKey) args.get(FILTER_KEY);
		if (null == filterKey)
			throw new IllegalStateException("no filterKey");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false for notifyListener, so the view reports the range only from its OK button,
		// not on slider release.
		return new RangeSelectionView(getActivity(), filterKey, listener, this,
				false);
	}

	/**
	 * Keeps the activity as listener if it implements FilterChangeListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast leaves listener null instead of failing the attach.
		try {
			listener = (FilterChangeListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawableResource(R.color.white);
		// Relies on onCreate having set filterKey, which the fragment lifecycle runs before the
		// dialog is created.
		dialog.setTitle(filterKey.name);

		return dialog;
	}

}
