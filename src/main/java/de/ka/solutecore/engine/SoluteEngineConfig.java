package de.ka.solutecore.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the configuration that EngineConfig.Builder stores, and keeps the user's sleep time and
 * switched-off detectors. Everything lives in the preferences file "soluteEngineConfig".
 */
public class SoluteEngineConfig {

    static final int DEFAULT_MAX_AMOUNT = 10;

    private static final String KEY_ENABLED_RULES = "_kEnabledRules";
    private static final String KEY_MAX_AMOUNT = "_kMaxAmount";
    private static final String KEY_OVERLAY_WANTED = "_kOverlayWanted";
    private static final String KEY_SLEEP_UNTIL = "_kSleepUntil";
    private static final String KEY_DISABLED_DETECTORS = "_kDisabledDetectors";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("soluteEngineConfig", Context.MODE_PRIVATE);
    }

    static void store(Context context, Set<String> enabledRules, int maxAmount, boolean overlayWanted) {
        getPrefs(context).edit()
                .putStringSet(KEY_ENABLED_RULES, enabledRules)
                .putInt(KEY_MAX_AMOUNT, maxAmount)
                .putBoolean(KEY_OVERLAY_WANTED, overlayWanted)
                .apply();
    }

    /**
     * The detector names the app switched on with EngineConfig.Builder.addEnabledRule.
     */
    public static Set<String> getEnabledRules(Context context) {
        return getPrefs(context).getStringSet(KEY_ENABLED_RULES, Collections.<String>emptySet());
    }

    public static boolean isOverlayWanted(Context context) {
        return getPrefs(context).getBoolean(KEY_OVERLAY_WANTED, false);
    }

    /**
     * The most offers kept for one detection.
     */
    public static int getMaxAmount(Context context) {
        return getPrefs(context).getInt(KEY_MAX_AMOUNT, DEFAULT_MAX_AMOUNT);
    }

    public static void setSleepUntil(Context context, long timestamp) {
        getPrefs(context).edit().putLong(KEY_SLEEP_UNTIL, timestamp).apply();
    }

    public static long getSleepUntil(Context context) {
        return getPrefs(context).getLong(KEY_SLEEP_UNTIL, 0);
    }

    public static boolean isSleeping(Context context) {
        return getSleepUntil(context) > System.currentTimeMillis();
    }

    /**
     * No offers reach the overlay while the engine sleeps.
     */
    public static boolean isSuppressed(Context context) {
        return isSleeping(context);
    }

    /**
     * A copy that the caller may change and hand back to setDisabledDetectors.
     */
    public static Set<String> getDisabledDetectors(Context context) {
        return new HashSet<>(getPrefs(context).getStringSet(KEY_DISABLED_DETECTORS, Collections.<String>emptySet()));
    }

    public static void setDisabledDetectors(Context context, Set<String> disabledDetectors) {
        getPrefs(context).edit().putStringSet(KEY_DISABLED_DETECTORS, disabledDetectors).apply();
    }

    public static boolean isDetectorEnabled(Context context, String name) {
        return !getDisabledDetectors(context).contains(name);
    }
}
