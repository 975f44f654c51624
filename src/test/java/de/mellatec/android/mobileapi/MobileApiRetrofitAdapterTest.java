/*
 * Calls the app's MobileApi, obtained from the MobileApiRetrofitAdapter singleton, once
 * synchronously with execute and once asynchronously with enqueue. It checks that results arrive
 * decoded and that an error answer becomes a callback failure. setUp fetches the interface before
 * each test from the same adapter instance.
 */
package de.mellatec.android.mobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.mellatec.android.StandIn;
import de.mellatec.android.mobileapi.pricealert.UpdatePushTokenArgs;
import de.mellatec.android.mobileapi.pricealert.UserTokenResult;
import de.mellatec.android.mobileapi.suggest.SuggestArgs;
import de.mellatec.android.mobileapi.suggest.SuggestResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The Mobile API client speaks JSON-RPC 2.0 with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileApiRetrofitAdapterTest {

    private MobileApi api;

    @Before
    public void setUp() throws Exception {
        api = MobileApiRetrofitAdapter.getInstance(RuntimeEnvironment.getApplication()).getMobileApi();
    }

    @Test
    public void suggestRoundTripsThroughTheEnvelope() throws Exception {
        // execute blocks this thread, and body is the decoded result. The expected counts are what
        // the served data holds for this query.
        SuggestResult result = api.suggest(new SuggestArgs("samsung")).execute().body();

        assertEquals(3, result.products.size());
        assertTrue(result.products.get(0).name.toLowerCase().contains("samsung"));
        assertEquals(2, result.searches.size());
    }

    @Test
    public void errorAnswerReachesTheCallbackAsFailure() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The device id is unknown, so the call should fail. onResponse records an AssertionError
        // so that a success also ends the wait; it then fails the message check, because its text
        // lacks the expected phrase.
        api.updatePushToken(new UpdatePushTokenArgs("no-such-device", "token")).enqueue(new Callback<UserTokenResult>() {
            @Override
            public void onResponse(Call<UserTokenResult> call, Response<UserTokenResult> response) {
                failure.set(new AssertionError("answered " + response.body()));
            }

            @Override
            public void onFailure(Call<UserTokenResult> call, Throwable t) {
                failure.set(t);
            }
        });

        // enqueue answers on another thread, hence the AtomicReference and the wait.
        StandIn.idleUntil(() -> failure.get() != null);

        assertNotNull(failure.get());
        // The failure message carries the name of the remote method that failed.
        assertTrue(failure.get().getMessage(), failure.get().getMessage().contains("user.updatepushtoken failed"));
    }
}
