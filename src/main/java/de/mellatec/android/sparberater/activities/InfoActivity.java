/*
 * Shows InfoFragment as its only content through showMainFragment, after super.onCreate has run.
 */
package de.mellatec.android.sparberater.activities;

import android.os.Bundle;

import de.mellatec.android.info.InfoFragment;

/**
 * The info screen (imprint and tips) of the savings advisor.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is built on every creation but added only when there is no saved state.
        showMainFragment(savedInstanceState, new InfoFragment());
    }
}
