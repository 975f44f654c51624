/*
 * Stores API credentials in a private SharedPreferences file and reads them back, falling back to
 * string resources. Building through SettingsBuilder writes the credentials at once; the static
 * getters need no instance. The builder's build() is the only way to construct one, since the
 * constructor is private.
 */
package de.ka.soluten;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class SoluteSettings {

    private Context context;

    private SoluteSettings(@NonNull Context context,
                           String username,
                           String password) {
        this.context = context;

        saveCredentials(username, password);
    }

    private void saveCredentials(String username, String password) {
        // Each put is a separate asynchronous apply. Passing null, the builder default when
        // setCredentials is not called, removes the key under the SharedPreferences editor rules,
        // so the getters fall back to the resource defaults.
        getPreferences(context).edit().putString("_kSAu_", username).apply();
        getPreferences(context).edit().putString("_kSApw_", password).apply();
    }

    private static SharedPreferences getPreferences(@NonNull Context ctx) {
        return ctx.getSharedPreferences("soluteOvrlPrefs", Context.MODE_PRIVATE);
    }

    @NonNull
    public static String getUsername(@NonNull Context ctx) {
        // The stored value wins; the default_solute_user resource is read only when the key is
        // absent.
        return getPreferences(ctx).getString("_kSAu_", ctx.getString(ResourceIds.StringIds.default_solute_user));
    }

    @NonNull
    public static String getPassword(@NonNull Context ctx) {
        return getPreferences(ctx).getString("_kSApw_", ctx.getString(ResourceIds.StringIds.default_solute_pw));
    }

    public static class SettingsBuilder {

        private Context context;

        private String username;
        private String password;

        public SettingsBuilder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public SoluteSettings build() {
            return new SoluteSettings(context, username, password);
        }

        public SettingsBuilder setCredentials(String username, String password) {
            this.username = username;
            this.password = password;
            return this;
        }
    }
}
