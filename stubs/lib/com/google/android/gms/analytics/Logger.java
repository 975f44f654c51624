// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Logger (Play services analytics is served by no package registry).
package com.google.android.gms.analytics;

/** The log level of Google Analytics: hits are written to the Android log at INFO, drops at VERBOSE. */
public interface Logger {

    /** The levels; a message is logged when its level is at least the set one. */
    class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;

        private LogLevel() {
        }
    }

    /**
     * Unlike the Google Analytics interface, this one has only the level methods, with no verbose,
     * info, warn or error.
     */
    void setLogLevel(int level);

    int getLogLevel();
}
