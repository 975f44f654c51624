package de.mellatec.android.sparberater.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import de.mellatec.android.analytics.tracking.AnalyticsTracker;
import de.mellatec.android.sparberater.resources.ResourceIds;
import de.mellatec.android.sparberater.settings.SettingsActivity;

/**
 * Hosts the navigation drawer fragment and receives its item selections. The layout set in
 * onCreate must contain the drawer_layout, navigation_drawer and toolbar ids.
 */
public class NavigationDrawerActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    // Global app compat setting, applied once when the class is loaded
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment navigationFragment;

	/**
	 * Stores the activity title. For use in {@link #setupActionBar()}.
	 */
	private CharSequence title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.activity_base);

        Toolbar toolbar = getToolbar();
        setSupportActionBar(toolbar);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(ResourceIds.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(getResources().getColor(
				ResourceIds.color.colorPrimaryDark));

        FragmentManager fragmentManager = getSupportFragmentManager();

		// On a fresh start the drawer fragment is added and committed synchronously, so it exists
		// before setUp below. After recreation the fragment manager has already restored it, so it
		// is only looked up.
		if (savedInstanceState == null) {
			navigationFragment = NavigationDrawerFragment.newInstance();
			fragmentManager.beginTransaction()
					.add(ResourceIds.id.navigation_drawer, navigationFragment).commit();
            fragmentManager.executePendingTransactions();
		} else {
			navigationFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(ResourceIds.id.navigation_drawer);
		}

		// Set up the drawer.
        navigationFragment.setUp(this, ResourceIds.id.navigation_drawer,
				(DrawerLayout) findViewById(ResourceIds.id.drawer_layout), getToolbar());

		// Read later by setupActionBar whenever the options menu is rebuilt.
		title = getTitle();
	}

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance(getApplicationContext()).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Stop is reported before super.onStop, the mirror of onStart, which reports after
        // super.onStart.
        AnalyticsTracker.getInstance(getApplicationContext()).reportActivityStop(this);
        super.onStop();
    }

    /**
     * The toolbar view must be available in the content view.
     *
     * @return Returns the toolbar to use
     */
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(ResourceIds.id.toolbar);
    }

	@Override
	public void onNavigationDrawerItemSelected(int position) {
        // The position indexes NAVIGATION_ITEMS directly, so drawer row order must match that
        // array. Entries are then told apart by title resource, not by position.
        NavigationItem navItem = NavigationDrawerFragment.NAVIGATION_ITEMS[position];
		int navTitle = navItem.titleRes;

		// Handle menu item selection.
        if (navTitle == ResourceIds.string.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
        } else if ( navItem.titleRes == ResourceIds.string.action_info ) {
            startActivity( new Intent( this, InfoActivity.class ));
        }
	}

	public void setupActionBar() {
		// Set up the action bar.
        ActionBar actionBar = getSupportActionBar();

        if ( actionBar != null ) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open, the menu falls back to super and the action bar is left
		// untouched. The drawer toggle invalidates the menu on every open and close, so this runs
		// again each time.
		if (!navigationFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(ResourceIds.menu.main, menu);
			setupActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Menu entries lead to the same screens as the matching drawer entries.
		if (id == ResourceIds.id.action_settings) {
			// Open settings activity
			startActivity( new Intent(this, SettingsActivity.class) );

			return true;
		} else if ( id == ResourceIds.id.action_info ) {
			startActivity( new Intent( this, InfoActivity.class ));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
