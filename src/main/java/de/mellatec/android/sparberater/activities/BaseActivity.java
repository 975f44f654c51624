/*
 * Base for the savings advisor screens. Subclasses call showMainFragment from onCreate to place
 * their single fragment into main_fragment.
 */
package de.mellatec.android.sparberater.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.mellatec.android.sparberater.resources.ResourceIds;

/**
 * A savings advisor screen in the drawer shell, whose content is one fragment in main_fragment.
 */
public class BaseActivity extends NavigationDrawerActivity {

    /**
     * Adds the screen's fragment on first creation only; after recreation the fragment manager
     * has restored it.
     */
    protected void showMainFragment(Bundle savedInstanceState, Fragment fragment) {
        // Adding it again after recreation would put a second copy of the fragment into the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ResourceIds.IdIds.main_fragment, fragment).commit();
        }
    }
}
