package de.ka.solutecore.engine.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the SDK's services. They are plain started services (no startForeground), so
 * startForegroundService must not be used for them.
 */
public class ServiceStarter {

    public static void start(Context context, Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
