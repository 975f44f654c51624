/*
 * Runs one-off data migrations when the app's version code changes, then asks the remote config
 * whether a newer version exists and posts a notification if so. The last handled version code is
 * kept in shared preferences. checkForUpdate compares it with the installed code, runs the
 * migrations that apply to the stored code, records the current code, and starts the config check.
 * A singleton holds the context from the latest getInstance call; the private helpers use that
 * context, while the public getters take their own.
 */
package de.mellatec.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.mellatec.android.config.ConfigLoader;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.model.Product;
import de.mellatec.android.data.NoticedProductStore;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.syndication.config.model.ConfigObject;
import de.mellatec.android.util.NotificationHelper;
import de.mellatec.android.util.Utils;

import io.objectbox.BoxStore;

import java.util.List;

/**
 *
 * class for updating app-data according to app-version-changes
 */
public class UpdateChecker {

    protected Context context;

    protected void setContext(final Context context) {

        this.context = context;
    }

    public UpdateChecker(final Context context) {

        this.context = context;
    }

    /**
     * Getter for last stored version code
     *
     * @return stored version code or 0 if none is stored
     */
    public int getLastVersionCode(final Context context) {

        final SharedPreferences prefs = Utils.getDefaultPreferences(context);
        final int lastVersion = prefs.getInt("PREFS_UPDATE_VERSIONCODE_KEY", 0);
        Log.d("UpdateService", "lastVersion: " + lastVersion);
        return lastVersion;
    }

    /**
     * Getter for app-versioncode
     *
     * @return integer value for current version or 0 if unavailable
     */
    public int getAppVersionCode(final Context context) {

        // Stays 0 if the package lookup fails. A stored version then always counts as changed, and
        // any latest version from the config counts as newer.
        int appVersionCode = 0;

        try {

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pInfo.versionCode;

        } catch (final PackageManager.NameNotFoundException e) {

            Log.e("UpdateService", "could not get version code from manifest!");
            e.printStackTrace();
        }
        Log.d("UpdateService", "appVersionCode: " + appVersionCode);

        return appVersionCode;
    }

    private static UpdateChecker instance;

    /**
     * Replaces the held context on every call after the first, so the helpers that use the field
     * act on the most recent caller's context.
     */
    public static UpdateChecker getInstance(final Context context) {

        if (UpdateChecker.instance == null) {

            UpdateChecker.instance = new UpdateChecker(context);

        } else {

            UpdateChecker.instance.setContext(context);
        }

        return UpdateChecker.instance;
    }

    /**
     * Write successfully migrated version code to shared preferences
     */
    private void storeVersionCode() {

        final SharedPreferences prefs = Utils.getDefaultPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(
                "PREFS_UPDATE_VERSIONCODE_KEY", getAppVersionCode(context)
        );
        editor.apply();
    }

    /**
     * checks the necessity for update-checks depending on lastVersionCode vs appVersionCode
     *
     * @return boolean
     */
    public boolean isUpdateNeeded() {

        // A stored 0 means no version was ever recorded, as on a fresh install, so no migration
        // runs then.
        final int lastVersion = getLastVersionCode(context);
        // the app version code is only read if a version was stored before
        return (lastVersion != 0 && lastVersion != getAppVersionCode(context));
    }

    /**
     * checks for update-necessary and migrates depending on actual version
     */
    public void checkForUpdate(final Context context) {

        if (context == null) {
            return;
        }

        // When the context is null or a finishing Activity, nothing is stored and no config check
        // starts.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {

            return;
        }

        // Each step compares the stored code on its own, so several can run in one pass. A stored
        // 4010000 is at most both 4010299 and 4022099, so products are imported first and the
        // store files are deleted after. A stored 4022000 only deletes the files.
        if (this.isUpdateNeeded()) {

            // run needed updates depending on the last stored version code
            if (getLastVersionCode(context) <= 4010299) {

                this.importNoticedProducts(context);
            }

            // recreate the database
            if (getLastVersionCode(context) <= 4022099) {

                // Deletes the store's files without opening it, which needs no native library.
                BoxStore.deleteAllFiles(context, null);
            }
        }

        // Runs whether or not an update was needed, so a fresh install records its version and its
        // next start compares against it.
        this.storeVersionCode();

        this.checkLatestVersion();
    }

    /**
     * check if a higher version is available. if so, create a notification with appropriate info.
     */
    private void checkLatestVersion() {

        // The loader's listeners are cleared before this one is added, then loading starts; the
        // result arrives through the listener.
        ConfigLoader.getInstance(context).clearListeners();
        ConfigLoader.ConfigListener listener = new ConfigLoader.ConfigListener() {

            @Override
            public void onConfigLoaded(final ConfigObject config) {

                if (config == null) {
                    return;
                }

                int currentVersion = UpdateChecker.this.getAppVersionCode(context);
                Integer latestVersion = config.latestAppVersionCode;
                if (latestVersion == null) {
                    return;
                }


                String latestVersionName = config.latestAppVersionName;
                if (TextUtils.isEmpty(latestVersionName)) {

                    return;
                }

                // Example: installed 4030000 and latest 4031000 posts a notification titled with
                // the latest version name, and tapping it opens the store web link. An equal or
                // lower latest code shows nothing.
                if (currentVersion < latestVersion) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.appstore_weblink, "com.example.app")));
                    String title = context.getString(R.string.notif_update_app_title, latestVersionName);
                    String message = context.getString(R.string.notif_update_app_message);

                    NotificationHelper.showNotification(context, title, message, null, null, null, intent, null, R.string.notif_update_app_message, null);
                }
            }

            @Override
            public void onConfigError(Throwable throwable) {

                if (throwable == null) {

                    return;
                }

                Log.e(getClass().getSimpleName(), throwable.getMessage(), throwable);
            }
        };

        ConfigLoader.getInstance(context).addListener(listener);
        ConfigLoader.getInstance(context).loadConfig();
    }

    private void importNoticedProducts(final Context context) {

        // Copies the products from the noticed-product store into the repository. This runs only
        // for stored codes up to 4010299.
        List<Product> oldProducts = NoticedProductStore.getInstance(context).getProducts();
        ProductRepository.getInstance(context).importProducts(oldProducts);
    }
}
