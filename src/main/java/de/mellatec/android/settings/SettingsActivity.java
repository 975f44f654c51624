/*
 * Settings screen inside the drawer shell, with its layout from activity_settings. The nested
 * SettingsFragment builds the preference list from R.xml.preferences.
 */
package de.mellatec.android.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;

/**
 * The app's settings, opened from the drawer: the switches that the code reads from the default
 * preferences (notifications, total price, analytics and crash reports).
 */
public class SettingsActivity extends MellatecActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected boolean performRefresh() {
        return false;
    }

    @Override
    protected int getNavigationItemId() {
        // This is the drawer menu item tied to this screen.
        return R.id.menu_settings;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey is passed through so that the fragment can also show a nested screen of the
            // same XML.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
