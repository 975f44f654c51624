/*
 * Shows the overlay library's SettingsFragment as the main content of a BaseActivity screen,
 * passing the saved state along to showMainFragment.
 */
package de.mellatec.android.sparberater.settings;

import android.os.Bundle;

import de.ka.soluteoverlay.ui.settings.SettingsFragment;
import de.mellatec.android.sparberater.activities.BaseActivity;

/**
 * The savings advisor's settings: privacy, pause and the supported apps (the overlay's
 * SettingsFragment).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMainFragment(savedInstanceState, SettingsFragment.newInstance());
    }
}
