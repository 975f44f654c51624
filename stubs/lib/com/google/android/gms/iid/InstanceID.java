// Stand-in for Play services' com.google.android.gms.iid.InstanceID (Play services is served by no package registry).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * The app instance's identity. Tokens are made locally: "<instance id>:<random part>", one per
 * sender and scope, kept in shared preferences so the same token comes back every time.
 */
public class InstanceID {
    private static final String PREFERENCES = "com.google.android.gms.iid";
    private static final String KEY_ID = "id";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        return new InstanceID(appContext != null ? appContext : context);
    }

    /**
     * The token that lets the sender (authorizedEntity) reach this app instance for the scope
     * (e.g. "GCM"). Extras are not needed to make a local token.
     *
     * @throws IOException if sender or scope is empty
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity) || TextUtils.isEmpty(scope)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = mPreferences.getString(key, null);
            if (token == null) {
                // Nothing is fetched from a server, so the IOException of a failed registration
                // never comes from here, only the one for empty arguments.
                token = getInstanceId() + ":" + randomString(105);
                mPreferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    private String getInstanceId() {
        String id = mPreferences.getString(KEY_ID, null);
        if (id == null) {
            id = randomString(8);
            mPreferences.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static String randomString(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
