package de.ka.solutecore.engine.util;

import android.util.Log;

/**
 * Log output of the solute engine and overlay.
 */
public class Logger {

    private static final String TAG = "SoluteEngine";

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
