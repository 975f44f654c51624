/*
 * Relays each broadcast it gets to every BroadcastReceiver class named in its own manifest
 * meta-data. It looks up its own receiver entry, reads each meta-data value as a class name,
 * creates that class by reflection and calls its onReceive directly with the same context and
 * intent. The action and referrer are only logged; forwarding happens for any action.
 */
package de.mellatec.android.analytics;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class InstallReferrerCatcherReceiver extends BroadcastReceiver {

    public InstallReferrerCatcherReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) {
                Log.e(getClass().getSimpleName(), "InstallReferrerCatcherReceiver received null intent");
                return;
            }

            // The receivers to forward to are listed in this receiver's manifest meta-data.
            ComponentName aReceiver = new ComponentName(context,
                    "de.mellatec.android.analytics.InstallReferrerCatcherReceiver");
            PackageManager pm = context.getPackageManager();
            ActivityInfo aInfo = pm.getReceiverInfo(aReceiver, PackageManager.GET_META_DATA);
            Bundle bundle = aInfo.metaData;
            // The keys are used only to reach the values; each value must be a fully qualified
            // class name.
            Set<String> keys = bundle.keySet();
            for (String aKey : keys) {
                String aReceiverName = bundle.getString(aKey);
                {
                    Log.i(getClass().getSimpleName(), "Pass install-referrer to... " + aReceiverName);
                    // a receiver, simply pass the same intent
                    String referrer = intent.getStringExtra("referrer");
                    String action = intent.getAction();
                    Log.i(getClass().getSimpleName(), String.format("InstallReferrerCatcherReceiver received action %s", action));
                    if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                        Log.i(getClass().getSimpleName(), String.format("install-referrer %s", referrer));
                    }
                    // newInstance needs a public no-argument constructor; otherwise
                    // InstantiationException or IllegalAccessException is thrown.
                    Class aClass = Class.forName(aReceiverName);
                    BroadcastReceiver aReceiverObj =
                            (BroadcastReceiver) aClass.newInstance();
                    aReceiverObj.onReceive(context, intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failure here ends the loop, so receivers later in the key order are not called for
            // this broadcast.
            Log.e(getClass().getSimpleName(), "Problem passing install-referrer:", e);
        } catch (InstantiationException e) {
            Log.e(getClass().getSimpleName(), "Problem passing install-referrer:", e);
        } catch (IllegalAccessException e) {
            Log.e(getClass().getSimpleName(), "Problem passing install-referrer:", e);
        } catch (ClassNotFoundException e) {
            Log.e(getClass().getSimpleName(), "Problem passing install-referrer:", e);
        }
    }
}
