/*
 * Screen that hosts the notepad list. The base activity inflates notepad_activity, and
 * setupFragment places a NotepadFragment into the notepadFragment container. The stored fragment
 * reference is the state shared by the later callbacks. Refresh and restart events are passed to
 * that fragment only while it is added.
 */
package de.mellatec.android.notepad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;

public class NotepadActivity extends MellatecActivity {

	@SuppressWarnings("unused")
	private final String tag = this.getClass().getSimpleName();
	private NotepadFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupFragment(savedInstanceState);

		// Runs after the fragment is set up, so intent handling can rely on the fragment
		// reference.
		handleIntent(getIntent());
	}

    /**
     * Does nothing when the layout has no fragment container. After a restore, the framework has
     * already re-added the fragment, so only the reference is looked up. Otherwise a new fragment
     * is added to an empty container, or replaces an existing fragment that is not visible.
     */
    private void setupFragment(final Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();

        View fragmentView = findViewById(R.id.notepadFragment);
        if (fragmentView != null) {
            // Reuse the fragment restored from the saved state
            if (savedInstanceState != null) {
                fragment = (NotepadFragment) fm.findFragmentById(R.id.notepadFragment);
            } else {
                // Add the fragment
                Fragment f = fm.findFragmentById(R.id.notepadFragment);
                fragment = NotepadFragment.newInstance();
                if (f == null) {
                    fm.beginTransaction()
                            .add(R.id.notepadFragment, fragment).commit();
                }  else {
                    if (!f.isVisible()) {
                        fm.beginTransaction().replace(R.id.notepadFragment, fragment).commit();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a reload was started, which tells the caller the refresh was handled
     * here.
     */
    @Override
    protected boolean performRefresh() {
        if (fragment != null && fragment.isAdded()) {
            fragment.reload(true);
            return true;
        }

        return false;
    }

	/**
	 * Called when the activity restarts; asks an attached fragment to retry loading.
	 */
	@Override
	protected void onRestarted() {
		if (fragment != null && fragment.isAdded()) {
			fragment.onRetry();
		}
	}
	/**
	 * Intent that opens this screen from any context.
	 */
	public static Intent createIntent(final Context context) {
		return new Intent(context, NotepadActivity.class);
	}

    @Override
    protected int getContentLayoutId() {
        return R.layout.notepad_activity;
    }

    @Override
    protected int getNavigationItemId() {
        return R.id.menu_notepad;
    }

}
