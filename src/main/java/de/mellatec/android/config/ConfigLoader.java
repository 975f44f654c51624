/*
 * Fetches the app configuration once over the syndication REST API and passes the result or the
 * error to registered listeners. Callers register listeners first and then call loadConfig; once a
 * config is stored, later loadConfig calls return without a request and without notifying anyone.
 * The singleton keeps the context it was first created with.
 */
package de.mellatec.android.config;

import android.app.Activity;
import android.content.Context;

import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.config.model.ConfigObject;
import de.mellatec.android.util.Utils;

import java.util.Collection;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigLoader {

    public interface ConfigListener {
        void onConfigLoaded(ConfigObject config);

        void onConfigError(Throwable error);
    }

    /**
     * A single shared instance; the context of later getInstance calls is ignored.
     */
    private static ConfigLoader instance;
    private final Context context;
    /**
     * Used to store listeners that can be called after config receive.
     */
    private HashMap<Class, ConfigListener> listeners = new HashMap<Class, ConfigListener>();

    /**
     * Stores the downloaded config-object.
     */
    private ConfigObject config;

    private ConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * Creation is not synchronized; it relies on being called from one thread.
     */
    public static final ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader(context);
        }
        return instance;
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The listener is also its own owner key, so two listeners of one class cannot both be
     * registered.
     */
    public void addListener(ConfigListener listener) {
        addListenerFor(listener, listener);
    }
    /**
     * Listeners are keyed by the class of the owner, so only the first listener per class is kept
     * until clearListeners, and a second instance of the same class is ignored.
     */
    public void addListenerFor(Object instance, ConfigListener listener) {
        if (listeners.containsKey(instance.getClass())) {
            return;
        }
        // An owner activity that Utils.isActivityGone reports is not registered at all.
        if (instance instanceof Activity && Utils.isActivityGone((Activity) instance)) {
            return;
        }
        listeners.put(instance.getClass(), listener);
    }

    private void notifyError(Throwable error) {
        Collection<ConfigListener> allListeners = listeners.values();
        for (ConfigListener listener : allListeners) {
            // Listeners are not removed after notification; the isActivityGone check skips stale
            // activities on each call.
            if (listener instanceof Activity && Utils.isActivityGone((Activity) listener)) {
                continue;
            }
            listener.onConfigError(error);
        }
    }

    private void notifyConfigLoaded(ConfigObject config) {
        Collection<ConfigListener> allListeners = listeners.values();
        for (ConfigListener listener : allListeners) {
            if (listener instanceof Activity && Utils.isActivityGone((Activity) listener)) {
                continue;
            }
            listener.onConfigLoaded(config);
        }
    }

    public boolean isConfigLoaded() {
        return config != null;
    }

    public void loadConfig() {
        if (isConfigLoaded()) {
            return;
        }

        Callback<ConfigObject> callback = new Callback<ConfigObject>() {

            @Override
            public void onResponse(Call<ConfigObject> call, Response<ConfigObject> response) {
                // A non-success HTTP status is routed to onFailure with a null Throwable, so
                // onConfigError may receive null.
                if (response.isSuccessful()) {
                    ConfigObject config = response.body();
                    // The config is stored before listeners run, so isConfigLoaded is already true
                    // inside onConfigLoaded.
                    setConfig(config);
                    notifyConfigLoaded(config);
                    return;
                }

                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ConfigObject> call, Throwable error) {
                notifyError(error);
            }
        };

        SyndicationRestAdapter.getSyndicationApi(context).getConfig().enqueue(callback);
    }

    /*package*/
    void setConfig(ConfigObject config) {
        this.config = config;
    }
}
