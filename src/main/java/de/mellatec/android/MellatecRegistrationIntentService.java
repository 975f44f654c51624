package de.mellatec.android;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import de.mellatec.android.data.GcmHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.mobileapi.MobileApiRequestManager;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.pricealert.UpdatePushTokenArgs;
import de.mellatec.android.pro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Obtains the GCM token, reports a changed token to the mobile API, stores it and releases
 * requests waiting for it. A changed token is stored once the server has it, so a failed report
 * is repeated on the next registration.
 */
public class MellatecRegistrationIntentService extends IntentService {


    public MellatecRegistrationIntentService() {
        super("MellatecRIService");
    }

    @Override
    protected void onHandleIntent (Intent intent) {

        try {
            InstanceID iid = InstanceID.getInstance(this);

            String token = iid.getToken(getString(R.string.gcm_pappermint_senderId), "GCM", null);

            // With an empty token nothing is stored and pending requests stay blocked.
            if (TextUtils.isEmpty(token)) {
                return;
            }

            String id = GcmHelper.getRegistrationId(this);
            // Comparison must happen before storing, since storing overwrites the old id. A first
            // registration, with no stored id, is not reported.
            if (!TextUtils.isEmpty(id) && !id.equals(token)) {
                // Change of push token. Notify server about the change
                updatePushToken(token);
            } else {
                // Store registration token
                GcmHelper.storeRegistrationId(this, token);
            }

            // let request manager know that push token registration is completed,
            // so that it can initiate the pending requests
            MobileApiRequestManager.getInstance().onPushTokenRegistrationCompleted(this);

            Log.i("MellatecRIService", "GCM Registration Token received");
        } catch (Exception e) {
            // Any failure, including an IOException from getToken, skips storing the token and
            // releasing pending requests.
            Log.d("MellatecRIService", "Failed to complete token refresh", e);
        }
    }


    /**
     * Sends the new token asynchronously and stores it once the server has it. Without a stored
     * mobile API user id nothing is sent and the token is stored at once.
     */
    public void updatePushToken(final String token)
    {
        Callback cb = new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    GcmHelper.storeRegistrationId(getApplicationContext(), token);
                    onTokenUpdateSuccess(response);
                } else {
                    // Unsuccessful HTTP responses are routed to onFailure with a null Throwable,
                    // so onTokenUpdateFailure can receive null.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                onTokenUpdateFailure(t);
            }
        };

        SharedPreferences sp = Utils.getDefaultPreferences(this);
        String userid = sp.getString("PREF_MAPI_USER_ID", null);

        if (TextUtils.isEmpty(userid)) {
            GcmHelper.storeRegistrationId(this, token);
            return;
        }

        UpdatePushTokenArgs args = new UpdatePushTokenArgs(userid, token);

        Call result = MobileApiRetrofitAdapter.getInstance(getApplicationContext()).getMobileApi()
                .updatePushToken(args);
        result.enqueue(cb);
    }

    public void onTokenUpdateFailure(Throwable t) {
        // nothing
    }

    public void onTokenUpdateSuccess(Response response) {
        // nothing
    }

}
