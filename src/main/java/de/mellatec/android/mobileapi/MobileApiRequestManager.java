/*
 * Every public action follows the same path: it first changes the flags on the Product and stores
 * them through ProductRepository. It then reads the user id from the default preferences and sends
 * a Retrofit request. Without a user id it calls ensureUser instead, which calls
 * sendPendingRequests once the user is stored. Create requests leave the product's pending flag
 * set until clearPending runs on a successful answer, so a failed or skipped create is sent again
 * by the next sendPendingRequests. Deletes are not retried: their callbacks only log.
 */
package de.mellatec.android.mobileapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import de.mellatec.android.data.GcmHelper;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.mobileapi.pricealert.CreatePriceAlertTrendArgs;
import de.mellatec.android.mobileapi.pricealert.DeleteAllArgs;
import de.mellatec.android.mobileapi.pricealert.DeleteArgs;
import de.mellatec.android.mobileapi.pricealert.ManyPriceAlertsTrendsArgs;
import de.mellatec.android.mobileapi.pricealert.ManyPriceAlertsTrendsResult;
import de.mellatec.android.mobileapi.pricealert.UserArgs;
import de.mellatec.android.mobileapi.pricealert.UserResult;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the price alarms and price trends of the noted products in step with the mobile API.
 * <p/>
 * The flags on the product change at once (and are stored when the product is noted); the
 * request follows. Alerts need a mobile API user, which is created with the push token. Until
 * that user exists, or when a create request fails, the product keeps its pending flag, and the
 * pending requests are sent once the push token registration completes.
 */
public class MobileApiRequestManager {

    /**
     * Preference key for the user id that createUserWithDevice returns; getUserId reads it, and a
     * missing or empty value means no user exists yet.
     */
    public static final String PREF_MAPI_USER_ID = "PREF_MAPI_USER_ID";
    private static final String TAG = "MobileApiRequestManager";

    /**
     * Created lazily on first use; getInstance is synchronized, so concurrent first calls get the
     * same object.
     */
    private static MobileApiRequestManager instance;

    /**
     * Lets ensureUser keep a single user-creation request in flight. It is set before the request
     * and reset on success or failure, so a failed attempt can be retried by a later call.
     */
    private boolean userRequestRunning;

    public static synchronized MobileApiRequestManager getInstance() {
        if (instance == null) {
            instance = new MobileApiRequestManager();
        }
        return instance;
    }

    /**
     * Called once a push token is stored: creates the user if needed and sends what is pending.
     */
    public void onPushTokenRegistrationCompleted(Context context) {
        // The application context is passed on because the enqueued callbacks keep it after this
        // method returns.
        sendPendingRequests(context.getApplicationContext());
    }

    /**
     * The product carries the new threshold and isRegisteredForPriceAlarm. It is noted (stored)
     * with the alarm, with the notepad toast when showToast is set.
     */
    public void createPriceAlarm(Context context, Product product, boolean showToast) {
        Context appContext = context.getApplicationContext();
        // Pending is set before the save so the stored row carries it. If there is no user yet, or
        // the request fails, sendPendingRequests finds and resends this alarm later.
        product.pendingPriceAlarmAction = true;
        // Saved unconditionally, unlike saveIfNoted, because this call is what notes the product.
        ProductRepository.getInstance(appContext).saveProductAndNotify(product, showToast);

        String userId = getUserId(appContext);
        // Without a user the alarm waits as pending: ensureUser creates the user and then calls
        // sendPendingRequests, which sends it.
        if (TextUtils.isEmpty(userId)) {
            ensureUser(appContext);
            return;
        }
        sendCreate(appContext, userId, product, MobileApi.ALERT_TYPE_ALERT);
    }

    /**
     * Registers the product for the price trend. A price alarm of the product gives way to the
     * trend: it is deleted on the server before the trend is created.
     */
    public void createPriceTrend(Context context, final Product product) {
        final Context appContext = context.getApplicationContext();
        // Read before the flags are cleared, because it decides below whether the server's alarm
        // must be deleted before the trend is created.
        boolean hadPriceAlarm = product.isRegisteredForPriceAlarm;
        // An alarm and a trend never coexist after this call: the alarm flags are cleared and the
        // trend is marked as registered and pending.
        product.isRegisteredForPriceAlarm = false;
        product.pendingPriceAlarmAction = false;
        product.isRegisteredForPriceTrend = true;
        product.pendingPriceTrendAction = true;
        // A product that is not noted keeps the changed flags only in memory, but the requests
        // below are still sent for it.
        saveIfNoted(appContext, product);

        final String userId = getUserId(appContext);
        if (TextUtils.isEmpty(userId)) {
            ensureUser(appContext);
            return;
        }
        // With no alarm to remove, the trend is created at once.
        if (!hadPriceAlarm) {
            sendCreate(appContext, userId, product, MobileApi.ALERT_TYPE_TREND);
            return;
        }
        // The trend create starts only inside onResponse, so it always follows the delete. Any
        // answer starts it, whatever its status.
        getApi(appContext).deletePriceAlertTrend(new DeleteArgs(userId, String.valueOf(product.product_id)))
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        sendCreate(appContext, userId, product, MobileApi.ALERT_TYPE_TREND);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // The trend stays pending here, so a later sendPendingRequests sends it
                        // without deleting the alarm first.
                        Log.w(TAG, "price alarm not deleted", t);
                    }
                });
    }

    /**
     * Removes the product's price alarm (isPriceAlarm) or price trend, locally and on the server.
     * Without a user there is nothing on the server to delete.
     */
    public void deleteAlert(Context context, Product product, boolean isPriceAlarm) {
        Context appContext = context.getApplicationContext();
        // Only the chosen kind is cleared; the other kind's flags stay as they are.
        if (isPriceAlarm) {
            product.isRegisteredForPriceAlarm = false;
            product.pendingPriceAlarmAction = false;
        } else {
            product.isRegisteredForPriceTrend = false;
            product.pendingPriceTrendAction = false;
        }
        saveIfNoted(appContext, product);

        String userId = getUserId(appContext);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // DeleteArgs carries only the user and product id. A failure is only logged and the local
        // flags stay cleared.
        getApi(appContext).deletePriceAlertTrend(new DeleteArgs(userId, String.valueOf(product.product_id)))
                .enqueue(new LoggingCallback("price alert not deleted"));
    }

    /**
     * Registers every noted product that has neither a price alarm nor a price trend for the
     * price trend.
     */
    public void createPriceTrendsForAllNotedProducts(Context context) {
        Context appContext = context.getApplicationContext();
        // Which products count as unregistered is decided by the repository query.
        List<Product> products = ProductRepository.getInstance(appContext).findUnregisteredProducts();
        // A null or empty result sends no request, not even the pending ones.
        if (products == null || products.size() == 0) {
            return;
        }
        for (Product product : products) {
            product.isRegisteredForPriceTrend = true;
            product.pendingPriceTrendAction = true;
            // Stored with the pending trend and no toast, so that sendPendingRequests below finds
            // each product when it reads all stored products.
            ProductRepository.getInstance(appContext).saveProductAndNotify(product, false);
        }
        // One pass sends these trends in a single batch and resends any other pending alarms and
        // trends; without a user it creates the user first.
        sendPendingRequests(appContext);
    }

    /**
     * Removes the price trends of all noted products; their price alarms stay.
     */
    public void deleteAllPriceTrends(Context context) {
        Context appContext = context.getApplicationContext();
        for (Product product : ProductRepository.getInstance(appContext).getAllProducts()) {
            // Trends that are only pending are cleared too, so a later sendPendingRequests does
            // not create them again after the delete.
            if (product.isRegisteredForPriceTrend || product.pendingPriceTrendAction) {
                product.isRegisteredForPriceTrend = false;
                product.pendingPriceTrendAction = false;
                ProductRepository.getInstance(appContext).saveProductAndNotify(product, false);
            }
        }

        String userId = getUserId(appContext);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // One request deletes all of the user's alerts of the trend type; alarms use a different
        // type and stay.
        getApi(appContext).deleteAllPriceAlertsTrends(new DeleteAllArgs(userId, MobileApi.ALERT_TYPE_TREND))
                .enqueue(new LoggingCallback("price trends not deleted"));
    }

    /**
     * Sends the pending alarms one by one and the pending trends in one request; without a user,
     * the user is created first.
     */
    private void sendPendingRequests(final Context appContext) {
        String userId = getUserId(appContext);
        if (TextUtils.isEmpty(userId)) {
            ensureUser(appContext);
            return;
        }
        // Both lists are filled in step. The callback matches the returned ids against
        // trendProducts, not against the params.
        final List<Product> trendProducts = new ArrayList<Product>();
        ArrayList<CreatePriceAlertTrendArgs.CreateParams> trendParams = new ArrayList<CreatePriceAlertTrendArgs.CreateParams>();
        for (Product product : ProductRepository.getInstance(appContext).getAllProducts()) {
            // Both flags must be true: a leftover pending flag on an alarm that is no longer
            // registered is not sent. Each alarm gets its own request because it carries its own
            // threshold.
            if (product.pendingPriceAlarmAction && product.isRegisteredForPriceAlarm) {
                sendCreate(appContext, userId, product, MobileApi.ALERT_TYPE_ALERT);
            }
            if (product.pendingPriceTrendAction && product.isRegisteredForPriceTrend) {
                trendProducts.add(product);
                // Trends send no value (null), the same as in sendCreate.
                trendParams.add(new CreatePriceAlertTrendArgs.CreateParams(userId, product.product_id, null,
                        MobileApi.ALERT_TYPE_TREND, product.isPriceAlarmWithShipping, Utils.getLanguageCode(appContext)));
            }
        }
        // With no trend pending, no batch request is made.
        if (trendParams.size() == 0) {
            return;
        }
        getApi(appContext).createManyPriceAlertsTrends(new ManyPriceAlertsTrendsArgs(userId, trendParams))
                .enqueue(new Callback<ManyPriceAlertsTrendsResult>() {
                    @Override
                    public void onResponse(Call<ManyPriceAlertsTrendsResult> call, Response<ManyPriceAlertsTrendsResult> response) {
                        ManyPriceAlertsTrendsResult result = response.body();
                        // A non-2xx status, an empty body or a missing id list all count as
                        // failure and leave every trend in the batch pending.
                        if (!response.isSuccessful() || result == null || result.successProductIds == null) {
                            onFailure(call, null);
                            return;
                        }
                        for (Product product : trendProducts) {
                            // Ids are compared as strings: product_id 42 matches "42" in
                            // successProductIds. Products not listed keep their pending flag and
                            // are retried on the next run.
                            if (result.successProductIds.contains(String.valueOf(product.product_id))) {
                                clearPending(appContext, product, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ManyPriceAlertsTrendsResult> call, Throwable t) {
                        Log.w(TAG, "price trends not created", t);
                    }
                });
    }

    /**
     * Creates a price alarm (with the threshold in whole euros) or a price trend for the product;
     * on success its pending flag is cleared.
     */
    private void sendCreate(final Context appContext, String userId, final Product product, final String alertType) {
        final boolean isPriceAlarm = MobileApi.ALERT_TYPE_ALERT.equals(alertType);
        // Math.round on the float threshold: 19.49 gives 19 and 19.5 gives 20. A trend sends null
        // instead.
        Integer value = isPriceAlarm ? Integer.valueOf(Math.round(product.priceThreshold)) : null;
        getApi(appContext).createPriceAlertTrend(new CreatePriceAlertTrendArgs(userId, product.product_id, value,
                alertType, product.isPriceAlarmWithShipping, Utils.getLanguageCode(appContext)))
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // An unsuccessful status or an empty body goes to onFailure with no
                        // throwable, so it is only logged and the pending flag stays.
                        if (!response.isSuccessful() || response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        clearPending(appContext, product, isPriceAlarm);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.w(TAG, "price alert not created: " + alertType, t);
                    }
                });
    }

    /**
     * Clears the pending flag on the given product and on its stored row, if it is still noted.
     */
    private void clearPending(Context appContext, Product product, boolean isPriceAlarm) {
        ProductRepository repository = ProductRepository.getInstance(appContext);
        // Read again from the repository because the row may be a different object than the
        // caller's product, or may be gone if the product was removed meanwhile.
        Product stored = repository.findProductById(product.product_id);
        // The flag is cleared on both the caller's object and the stored row. Either one may be
        // null, because stored is null once the product is no longer noted.
        for (Product p : new Product[]{product, stored}) {
            if (p == null) {
                continue;
            }
            if (isPriceAlarm) {
                p.pendingPriceAlarmAction = false;
            } else {
                p.pendingPriceTrendAction = false;
            }
        }
        // Saved only if it is still stored, so clearing a flag never adds back a removed product.
        if (stored != null) {
            repository.saveProductAndNotify(stored, false);
        }
    }

    /**
     * Stores the product's changed flags only when it is noted, so removed products stay removed.
     */
    private void saveIfNoted(Context appContext, Product product) {
        ProductRepository repository = ProductRepository.getInstance(appContext);
        // The lookup takes the id as a string, for example "42" for product_id 42.
        if (repository.hasProduct(String.valueOf(product.product_id))) {
            repository.saveProductAndNotify(product, false);
        }
    }

    /**
     * Creates the mobile API user with this device's push token and then sends what is pending.
     * Without a push token nothing happens: onPushTokenRegistrationCompleted comes later.
     */
    private synchronized void ensureUser(final Context appContext) {
        String pushToken = GcmHelper.getRegistrationId(appContext);
        // Calls made while a request is running return at once. Their work is already stored as
        // pending and is sent by the sendPendingRequests that follows this user creation.
        if (TextUtils.isEmpty(pushToken) || userRequestRunning) {
            return;
        }
        userRequestRunning = true;
        // The user is created with the device model and the push token.
        getApi(appContext).createUserWithDevice(new UserArgs(Build.MODEL, pushToken))
                .enqueue(new Callback<UserResult>() {
                    @Override
                    public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                        UserResult result = response.body();
                        // A failed status, an empty body or an empty userId are all handled as a
                        // failure.
                        if (!response.isSuccessful() || result == null || TextUtils.isEmpty(result.userId)) {
                            onFailure(call, null);
                            return;
                        }
                        // apply writes to disk later, but the in-memory preferences change at
                        // once, so getUserId in sendPendingRequests already sees the id.
                        Utils.getDefaultPreferences(appContext).edit().putString(PREF_MAPI_USER_ID, result.userId).apply();
                        // Reset before sendPendingRequests; with the id now stored, that call does
                        // not come back to ensureUser.
                        userRequestRunning = false;
                        sendPendingRequests(appContext);
                    }

                    @Override
                    public void onFailure(Call<UserResult> call, Throwable t) {
                        // Reset so that a later call can try again.
                        userRequestRunning = false;
                        Log.w(TAG, "mobile API user not created", t);
                    }
                });
    }

    private String getUserId(Context appContext) {
        // Returns null when no user has been stored yet.
        return Utils.getDefaultPreferences(appContext).getString(PREF_MAPI_USER_ID, null);
    }

    private MobileApi getApi(Context appContext) {
        return MobileApiRetrofitAdapter.getInstance(appContext).getMobileApi();
    }

    /**
     * Only logs; the local state has already changed.
     */
    private static class LoggingCallback implements Callback {
        private final String failureMessage;

        LoggingCallback(String failureMessage) {
            this.failureMessage = failureMessage;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // A non-2xx status is passed to onFailure with a null throwable, so it is logged
            // without a stack trace.
            if (!response.isSuccessful()) {
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            Log.w(TAG, failureMessage, t);
        }
    }
}
