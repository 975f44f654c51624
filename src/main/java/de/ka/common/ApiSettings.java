package de.ka.common;

import android.content.Context;

import de.ka.soluten.SoluteSettings;

/**
 * The SDK's name for SoluteSettings: the credentials set here are the ones SoluteSettings.getUsername
 * and getPassword read (preferences "soluteOvrlPrefs").
 */
public class ApiSettings {

    public static class SettingsBuilder extends SoluteSettings.SettingsBuilder {

        public SettingsBuilder(Context context) {
            super(context);
        }
    }
}
