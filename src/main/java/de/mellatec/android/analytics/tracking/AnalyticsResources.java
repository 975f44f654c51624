/*
 * Fixed integer resource ids; AnalyticsTracker passes the analytics id when it creates its app
 * tracker.
 */
package de.mellatec.android.analytics.tracking;

public final class AnalyticsResources
{
    public static final class IntegerIds
    {
        public static final int accessservice = 0x7f130000;
        public static final int analytics = 0x7f130001;
        public static final int preferences_solute_settings = 0x7f130005;
    }
}
