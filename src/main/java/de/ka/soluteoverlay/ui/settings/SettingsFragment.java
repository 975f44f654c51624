/*
 * Builds the settings screen: a sleep switch, a privacy entry that opens WebViewActivity, and one
 * generated switch for each detector flagged showInSettings. Stored preference changes arrive in
 * onSharedPreferenceChanged, which copies them into the engine config as a sleep-until time and a
 * set of disabled detector names, then calls refreshState. refreshState reads the config back into
 * the switches' checked state and summaries. The listener is registered only between onResume and
 * onPause. refreshState relies on onCreatePreferences having set sleepPreference first.
 */
package de.ka.soluteoverlay.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.TwoStatePreference;

import de.mellatec.android.syndication.config.model.ProductDetector;
import de.ka.solutecore.engine.SoluteEngine;
import de.ka.solutecore.engine.SoluteEngineConfig;
import de.ka.solutecore.engine.search.SearchResultHandler;
import de.ka.solutecore.engine.detection.ProductDetectors;
import de.ka.soluteoverlay.OverlayResources;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Switch keyed "_kPrefSleep"; assigned in onCreatePreferences and dereferenced by refreshState
     * without a null check.
     */
    private TwoStatePreference sleepPreference;
    /**
     * Maps each generated switch to its detector; a switch's key equals the detector name, which
     * is how change events are matched back to a detector.
     */
    private HashMap<SwitchPreference, ProductDetector> detectorPreferences =
            new HashMap<>();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(OverlayResources.XmlRes.preferences_solute_settings, rootKey);

        Preference privacyPreference = findPreference("_kPrefPrivacy");
        // Returning true marks the click as handled; the link goes under "action_url", the extra
        // WebViewActivity reads as the page to load.
        privacyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent webviewIntent = new Intent(getContext(), WebViewActivity.class);
                webviewIntent.putExtra("action_url",
                        getResources().getString(OverlayResources.StringRes.settings_privacy_link));
                startActivity(webviewIntent);
                return true;
            }
        });

        sleepPreference = (TwoStatePreference) findPreference("_kPrefSleep");

        PreferenceCategory appsPerferenceCategory = (PreferenceCategory) findPreference("_kPrefsApps");
        // fill apps
        for (ProductDetector pd : ProductDetectors.detectors) {
            // Detectors with showInSettings false get no switch, so they cannot be toggled from
            // this screen.
            if (!pd.showInSettings) {
                continue;
            }
            SwitchPreference appPreference = new SwitchPreferenceFix(getContext());
            // With the name as key, the switch persists under that name and its change events
            // arrive with key equal to pd.name; two detectors with the same name would share one
            // stored value.
            appPreference.setKey(pd.name);
            appPreference.setTitle(pd.name);
            appsPerferenceCategory.addPreference(appPreference);
            detectorPreferences.put(appPreference, pd);
        }

        // Syncs the new switches' checked state and summary from the config, which can differ from
        // the values stored for these keys.
        refreshState(getContext());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        boolean updateSummaries = false;

        // Only a change of state acts: refreshState's own setChecked calls fire this listener
        // again, and the isSleeping checks turn those repeats into no-ops instead of restarting
        // the timer.
        if (key.equals("_kPrefSleep")) {
            SearchResultHandler handler = SoluteEngine.getHandler();
            if (sleepPreference.isChecked()) {
                if (!SoluteEngineConfig.isSleeping(getContext())) {
                    // 30 * 60 * 1000 = 1,800,000 ms, so the sleep-until time is half an hour from
                    // now.
                    long futureTimestamp = System.currentTimeMillis() + 30 /* min */ * 60 /* sec */
                            * 1000 /* ms */;
                    SoluteEngineConfig.setSleepUntil(getContext(), futureTimestamp);
                    if (handler != null) {
                        handler.setSearching(true);
                    }
                    SoluteEngine.pendingSearch = true;
                    // The refresh lets refreshState post the delayed re-run that unchecks the
                    // switch once the sleep time has passed.
                    updateSummaries = true;
                }
            } else {
                if (SoluteEngineConfig.isSleeping(getContext())) {
                    // Writes 0 as the sleep-until time; the handler is re-enabled and flushPending
                    // runs only when a handler exists, while pendingSearch is cleared in either
                    // case.
                    SoluteEngineConfig.setSleepUntil(getContext(), 0);
                    if (handler != null) {
                        handler.setEnabled(true);
                        SoluteEngine.flushPending(getContext());
                    }
                    SoluteEngine.pendingSearch = false;
                }
            }
        }

        // The disabled set is read and written back on every event; when no switch key matches, it
        // is written back unmodified.
        Set<String> disabledDetectors = SoluteEngineConfig.getDisabledDetectors(getContext());
        for (Map.Entry<SwitchPreference, ProductDetector> entry : detectorPreferences.entrySet()) {
            SwitchPreference preference = entry.getKey();
            ProductDetector pd = entry.getValue();
            // Checked means enabled, so the name leaves the disabled set; unchecked adds it.
            if (key.equals(pd.name)) {
                if (preference.isChecked()) {
                    disabledDetectors.remove(pd.name);
                } else {
                    disabledDetectors.add(pd.name);
                }
                updateSummaries = true;
            }
        }
        SoluteEngineConfig.setDisabledDetectors(getContext(), disabledDetectors);

        if (updateSummaries) {
            refreshState(getContext());
        }
    }

    /**
     * Falls back to the application context when the fragment has no context but an activity is
     * still returned, and does nothing when neither exists.
     */
    private void refreshState(Context context) {
        if (context == null && getActivity() != null) {
            context = getActivity().getApplicationContext();
        }
        if (context == null) {
            return;
        }

        if (SoluteEngineConfig.isSleeping(context)) {
            sleepPreference.setChecked(true);

            final long nextTimeout = SoluteEngineConfig.getSleepUntil(context);
            // Example: a sleep-until 90,000 ms ahead posts a re-run of this method in 90 s; with
            // 500 ms left, not above 1000, the switch is unchecked at once.
            final long timeDifference = nextTimeout - System.currentTimeMillis();
            if (timeDifference > 1000 /* ms */) {
                final Context appContext = context;
                // The Handler posts to the calling thread's looper; appContext keeps a context for
                // the delayed call even if the fragment has detached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshState(appContext);
                    }
                }, timeDifference);
            } else {
                sleepPreference.setChecked(false);
            }
        } else {
            sleepPreference.setChecked(false);
        }

        for (Map.Entry<SwitchPreference, ProductDetector> entry : detectorPreferences.entrySet()) {
            SwitchPreference preference = entry.getKey();
            ProductDetector pd = entry.getValue();
            // Both checked state and summary follow isDetectorEnabled, so after a refresh each
            // switch mirrors its detector's config.
            if (SoluteEngineConfig.isDetectorEnabled(context, pd.name)) {
                preference.setChecked(true);
                preference.setSummary(OverlayResources.StringRes.settings_apps_activated);
            } else {
                preference.setChecked(false);
                preference.setSummary(OverlayResources.StringRes.settings_apps_deactivated);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering keeps the setChecked writes made here from reaching
        // onSharedPreferenceChanged; the config may have changed while the listener was off.
        refreshState(getContext());
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the listener removed here, preference changes are handled only while the fragment
        // is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
