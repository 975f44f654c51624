package de.mellatec.android.sparberater.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.mellatec.android.sparberater.resources.ResourceIds;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}

    /**
     * Array order defines the positions passed to onNavigationDrawerItemSelected. The activity
     * indexes this array by that position.
     */
    static NavigationItem[] NAVIGATION_ITEMS = new NavigationItem[] {
            new NavigationItem(ResourceIds.drawable.ic_settings, ResourceIds.string.action_settings),
            new NavigationItem(ResourceIds.drawable.ic_info, ResourceIds.string.action_info)
    };

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private View fragmentContainerView;

	/**
	 * No row is checked until a selection is made. onCreateView re-applies the value when the view
	 * is rebuilt.
	 */
	private int currentPosition = ListView.INVALID_POSITION;

    public static NavigationDrawerFragment newInstance() {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * The instance is retained across configuration changes, so currentPosition and drawerToggle
	 * survive while the views are recreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Retain instance over screen orientation changes
        setRetainInstance(true);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

        // Lets this fragment's onOptionsItemSelected receive menu presses, including the drawer
        // toggle.
        setHasOptionsMenu(true);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceIds.layout.fragment_navigation_drawer, container, false);

        drawerListView = (ListView) view.findViewById(ResourceIds.id.drawer_list);

		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// The adapter context comes from the host's action bar, so the host must be an AppCompatActivity with an
		// action bar when the view is created. The 0 resource is ignored by NavigationItemAdapter.
		drawerListView.setAdapter(new NavigationItemAdapter( getActionBarCompat().getThemedContext(),
                                                             0,
                                                             NAVIGATION_ITEMS));

		// Re-applies the last selection when the view is rebuilt for a retained instance.
		drawerListView.setItemChecked(currentPosition, true);

		return view;
	}

	/**
	 * False until setUp has supplied the drawer layout.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 * @param toolbar
	 *            The toolbar the drawer toggle is attached to.
	 */
	public void setUp(FragmentActivity activity, int fragmentId, DrawerLayout drawerLayout,
			Toolbar toolbar) {
		// The container found here is the view the drawer opens and closes. It must already be in
		// the activity's layout when setUp is called.
		fragmentContainerView = activity.findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// Set a custom shadow that overlays the main content when the drawer opens
		this.drawerLayout.setDrawerShadow(ResourceIds.drawable.drawer_shadow, GravityCompat.START);

		// Set up the drawer.
		ActionBar actionBar = getActionBarCompat();

        actionBar.setDisplayHomeAsUpEnabled( true );
        actionBar.setHomeButtonEnabled( true );

		// The two strings are the accessibility descriptions for the open and closed states.
		drawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout, toolbar,
                ResourceIds.string.navigation_drawer_open,
                ResourceIds.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached, when getActivity no
                // longer has a host. Returning early avoids touching it.
                if (!isAdded()) {
					return;
				}

                // Invalidate the activity's options menu so the
                // contextual action bar menu is recreated and
                // back arrows are replaced by navigation drawers
                getActivity().supportInvalidateOptionsMenu();
            }

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

                if (!isAdded()) {
					return;
				}

                // Invalidate the activity's options menu so the
                // back button is replaced by the navigation drawer icon
                activity.supportInvalidateOptionsMenu();
			}
		};

        // Posted to run later on the UI thread, after setUp and the current creation work have
        // finished.
        this.drawerLayout.post( new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        this.drawerLayout.setDrawerListener(drawerToggle);

    }

	/**
	 * Each step is guarded because selection can happen before setUp or after detach, when these
	 * fields are null.
	 */
	private void selectItem(int position) {
        currentPosition = position;

		if ( drawerListView != null ) {
			drawerListView.setItemChecked(position, true);
		}

		if ( drawerLayout != null ) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}

		if ( callbacks != null ) {
			callbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach with a clear message if the host does not implement the callbacks.
		try {
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException( "Activity must implement NavigationDrawerCallbacks." );
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that selections after detach do not reach the old activity.
		callbacks = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance, so presses on the drawer icon open or close the drawer
		// and stop here.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == ResourceIds.id.action_info) {
			Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requires the host activity to be an AppCompatActivity.
	 */
	private ActionBar getActionBarCompat() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

}
