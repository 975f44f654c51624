/*
 * Hosts the filter screen: it reads a SearchQuery from its start intent, puts a FilterFragment
 * into the layout's filter container and returns a result when selection ends. Up and Back both go
 * through applyFiltersOrFinish, which lets a loaded, visible fragment apply its filters and
 * otherwise just closes. Filter changes reported through the listener interface are passed on to
 * the fragment when it can refresh.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;

public class FilterActivity extends MellatecActivity implements FilterSelectionListener, FilterChangeListener {

	private final String logTag = this.getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(logTag, "FilterActivity.onCreate()");
		setTitle(R.string.filterTitle);
		enableUpNavigation();

		addFilterFragment(savedInstanceState);
	}
	
	private void enableUpNavigation() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void addFilterFragment(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The extra key must match the one written by createIntent.
		final SearchQuery query = intent.getParcelableExtra("FilterActivity.query");
		if (null != findViewById(R.id.filterFragment)) {
			// the fragment is only added if the layout provides a container for it

			// however, if the activity is recreated, the fragment will not be created again, thus check for saved instance
			if (savedInstanceState != null) {
				// On recreation the fragment manager restores the earlier fragment, so adding one
				// here would create a duplicate.
				return;
			}
			Fragment fragment = findFilterFragment();
			if (fragment == null) {
				FilterFragment filterFragment = FilterFragment.newInstance(query);
				getSupportFragmentManager().beginTransaction().add(R.id.filterFragment, filterFragment).commit();
			} else {
				// A fragment that exists but is not visible is replaced by a fresh one built from
				// the intent's query.
				if (!fragment.isVisible()) {
					FilterFragment filterFragment = FilterFragment.newInstance(query);
					getSupportFragmentManager().beginTransaction().replace(R.id.filterFragment, filterFragment).commit();
				}
			}
		}
	}

	private Fragment findFilterFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.filterFragment);
	}

	@Override
	public void onFilterSelectionFinished(boolean useEmbeddedSearchResults) {
		// RESULT_OK is always set; the second call only adds the embedded-results flag in an
		// intent.
		setResult(RESULT_OK);

		if (useEmbeddedSearchResults) {
			Intent intent = new Intent();
			intent.putExtra("FilterActivity.useEmbeddedSearchResults", true);
			setResult(RESULT_OK, intent);
		}

		/* close the activity and return to the previous one */
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// The inherited menu is expected to contain both items, since each one is hidden without a
		// null check.
		MenuItem item = menu.findItem(R.id.menu_search);
		item.setVisible(false);

		item = menu.findItem(R.id.menu_refresh);
		item.setVisible(false);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			{
				applyFiltersOrFinish();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		applyFiltersOrFinish();
	}

	protected void applyFiltersOrFinish() {
		FilterFragment fragment = (FilterFragment)findFilterFragment();

		// Filters are applied only when the fragment is visible and has finished loading;
		// otherwise the activity closes with whatever result was set.
		if (fragment != null && fragment.isVisible() && fragment.isFiltersLoaded()) {
			fragment.applyFilters();
		} else {
			finish();
		}
	}

	/**
	 * Create an intent to start FilterActivity, or null if no query is given.
	 */
	public static Intent createIntent(Context activityContext, SearchQuery query) {
		if (query == null) {
			return null;
		}
		// Clone the query without a payload
		SearchQuery requeryQuery = query.cloneWithoutPayload();
		// The stored query is a copy without payload, so the caller's query is left unchanged.
		return new Intent(activityContext, FilterActivity.class).putExtra("FilterActivity.query", requeryQuery);
	}

	@Override
	public void onFilterChanged() {
		Fragment fragment = findFilterFragment();
		// Only fragments that are attached and implement Refreshable are refreshed; others ignore
		// the change.
		if (fragment != null && fragment.isAdded() && (fragment instanceof Refreshable)) {
			((Refreshable) fragment).refresh();
		}
	}

	@Override
	protected boolean performRefresh() {
		// Reports success without doing any work.
		return true;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_filter;
	}

}
