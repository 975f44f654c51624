package de.mellatec.android;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Reacts to token refreshes by rerunning the registration flow.
 */
public class MellatecInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Start IntentService to register this application with GCM.
        Intent intent = new Intent(this, MellatecRegistrationIntentService.class);
        // The service fetches the new token and reports it if it differs from the stored one.
        startService(intent);
    }
}
