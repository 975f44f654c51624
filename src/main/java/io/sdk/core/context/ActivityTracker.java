/*
 * Forwards the Application's activity lifecycle events to ActivityCallbacks subclasses. The
 * tracker keeps the application from the given context and, from API 14 on, a CallbackRegistry.
 * Each register call wraps the callbacks in a new platform listener, registers it with the
 * application and records it; unregister removes every recorded listener. Below API 14, register
 * returns false and unregister does nothing.
 */
package io.sdk.core.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
    private final Application application;
    private CallbackRegistry registry;

    public ActivityTracker(Context context) {
        // Precondition: the context's application context must be an Application, or this cast
        // throws.
        application = (Application) context.getApplicationContext();
        // Application.registerActivityLifecycleCallbacks exists only from API 14, so on older
        // devices registry stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registry = new CallbackRegistry(application);
        }
    }

    public boolean register(ActivityCallbacks callbacks) {
        // True only when a registry exists and it accepted the callbacks.
        return registry != null && registry.registerCallbacks(callbacks);
    }

    public void unregister() {
        if (registry != null) {
            registry.unregisterAll();
        }
    }

    private static class CallbackRegistry {
        private final Application application;
        /**
         * Platform listeners created by registerCallbacks, kept so unregisterAll can remove each
         * of them from the application.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

        CallbackRegistry(Application application) {
            this.application = application;
        }

        private void unregisterAll() {
            for (Application.ActivityLifecycleCallbacks callbacks : this.callbacks) {
                this.application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }

        /**
         * Each call makes a new listener, so registering the same ActivityCallbacks twice delivers
         * every event to it twice; with a null application nothing is registered and false is
         * returned.
         */
        private boolean registerCallbacks(final ActivityCallbacks callbacks) {
            if (this.application != null) {
                // Adapter that passes each of the seven lifecycle events straight to the wrapped
                // callbacks with the same arguments.
                Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        callbacks.onActivityCreated(activity, bundle);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        callbacks.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        callbacks.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        callbacks.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        callbacks.onActivityStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        callbacks.onActivitySaveInstanceState(activity, bundle);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        callbacks.onActivityDestroyed(activity);
                    }
                };
                this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                this.callbacks.add(lifecycleCallbacks);
                return true;
            }
            return false;
        }
    }

    /**
     * Every method is an empty default, so subclasses override only the events they need.
     */
    public static abstract class ActivityCallbacks {
        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }
    }
}
