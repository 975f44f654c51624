/*
 * Turns incoming GCM push messages into notifications. onMessageReceived reads the payload,
 * requires a numeric productid, checks the user's per-type preferences and dispatches to one
 * builder per message type. The product, offer and price builders fetch details synchronously from
 * the syndication API. When details come back, they post an image notification with a shop action
 * from createShopAction; otherwise they post a plain icon notification. A product that is found
 * but has no offers posts nothing. Notification ids come from the product or offer id, so later
 * messages for the same item reuse that id, while info messages get a time-based id.
 */
package de.mellatec.android;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.analytics.ClickoutSourceTrackerActivity;
import de.mellatec.android.categories.CategoriesActivity;
import de.mellatec.android.util.NotificationHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.offers.OfferDetailsActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MellatecGcmListenerService extends GcmListenerService {

    /**
     * All parsing and dispatch happen here, and the builders it calls block on network fetches.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (data == null) {
            return;
        }

        Log.i("BiGcmLiSe", "Received message");
        Log.d("BiGcmLiSe", data + "");

        // productid defaults to an empty string, so a payload without it fails the parse below and
        // is dropped whatever its type, info messages included.
        String productIdText = data.getString("productid", "");
        String message = data.getString("message");
        String title = data.getString("title");
        String type = data.getString("type");
        String id = data.getString("id", "");
        long productId;
        try {
            productId = Long.parseLong(productIdText);
        } catch (NumberFormatException e) {
            return;
        }

        SharedPreferences prefs = Utils.getDefaultPreferences(this);

        // All three per-type switches default to on; price and alert messages are not gated by any
        // of them.
        boolean notifyInfo = prefs.getBoolean("pref_infoNotifications", true);

        boolean notifyProduct = prefs.getBoolean("pref_productNotifications", true);

        boolean notifyOffer = prefs.getBoolean("pref_offerNotifications", true);

        // A null or empty type posts nothing, and unknown types fall through every branch.
        if (!TextUtils.isEmpty(type)) {
            if ("msg".equals(type)) {
                if (notifyInfo) {
                    showMessageNotification(title, message);
                }
            } else if ("product".equals(type)) {
                if (notifyProduct) {
                    showProductNotification(title, message, productId);
                }
            } else if ("offer".equals(type)) {
                if (notifyOffer) {
                    // Like the product id, a missing or non-numeric offer id ends processing.
                    long offerId;
                    try {
                        offerId = Long.parseLong(id);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    showOfferNotification(title, message, offerId);
                }
            } else if ("price".equals(type) && productId != 0 && !TextUtils.isEmpty(message)) {
                showPriceNotification(title, message, productId);

            } else if ("alert".equals(type) && productId != 0 && !TextUtils.isEmpty(message)) {
                showPriceNotification(title, message, productId);
            }
        }
    }

    /**
     * The notification opens the offer details screen; a fetched offer, when present, supplies the
     * image, the shop and the shop action.
     */
    private void showOfferNotification(String title, String message, long offerid)
    {
        // fetch additional information for this offer
        Offer offer = fetchOffer(offerid);

        // prepare intent which is triggered if the
        // notification is selected

        Intent intent = OfferDetailsActivity.createIntent(this, offerid);

        // Without offer details, including when the fetch failed, a plain icon notification is
        // posted with the truncated offer id as its id.
        if (offer == null) {
            // build simple notification
            NotificationHelper.showNotificationWithIcon(this,
                    title,
                    message,
                    null,
                    R.drawable.ic_notif_logo,
                    intent,
                    "offer",
                    (int)offerid,
                    null);
        } else {
            // build notification with offer data
            Uri offerimg = Uri.parse(offer.image_url);

            // The cast keeps only the low 32 bits of the offer id. The same int serves as the
            // notification id and, with the type, as the request code of the shop PendingIntent.
            NotificationCompat.Action action = createShopAction(title, "offer", message, null, offer, (int)offerid);

            NotificationHelper.showNotificationWithImage(this,
                    title,
                    message,
                    offer.shop,
                    null,
                    offerimg.toString(),
                    intent,
                    "offer",
                    (int)offerid,
                    null, action);


        }
    }

    private void showProductNotification(String title, String message, long productid)
    {
        // prepare intent which is triggered if the
        // notification is selected
        Intent intent = ProductActivity.intentFor(this, productid, "notif_open_product");

        // Same truncation as for offers: productid 4294967297 gives id 1.
        int id = (int) productid;
        Product prod = fetchProduct(productid);


        if (prod == null) {
            // build simple notification
            NotificationHelper.showNotificationWithIcon(this,
                    title,
                    message,
                    null,
                    R.drawable.ic_notif_logo,
                    intent,
                    "product",
                    id,
                    null);
        } else {
            // build notification with product data
            Uri productImage = Uri.parse(prod.image_url_small);

            // A product found without offers posts no notification at all, while a product that
            // could not be fetched still gets the plain one.
            if (prod.offers == null || prod.offers.size() == 0) {
                // there are no offers for this product
            } else {

                NotificationCompat.Action action = createShopAction(title, "product", message, prod, prod.offers.get(0), id);

                NotificationHelper.showNotificationWithImage(this,
                        title,
                        message,
                        null,
                        null,
                        productImage.toString(),
                        intent,
                        "product",
                        id,
                        null, action);
            }
        }
    }

    /**
     * Info messages open the categories screen. The id keeps the low 28 bits of the current time
     * in milliseconds, so it is never negative and lies between 0 and 268435455; two messages
     * share an id only when their times agree in those bits.
     */
    private void showMessageNotification(String title, String message)
    {
        NotificationHelper.showNotificationWithIcon(this,
                title,
                message,
                null,
                R.drawable.ic_notif_logo,
                CategoriesActivity.createIntent(this),
                "msg",
                (int)(System.currentTimeMillis() & 0xfffffffL),
                null);
    }

    /**
     * Opens the product screen with a different source label from product notifications, and sends
     * an analytics event on each path that posts a notification.
     */
    private void showPriceNotification(String title, String message, long productid)
    {
        // prepare intent which is triggered if the
        // notification is selected
        Intent intent = ProductActivity.intentFor(this, productid, "notif_open_pricealarmtrend");

        Product prod = fetchProduct(productid);

        if (prod == null) {
            // build simple notification
            NotificationHelper.showNotificationWithIcon(this, title, message, null, R.drawable.ic_notif_logo, intent, "price", (int) productid, null);
            AnalyticsTracker.getInstance().sendEvent(this, "Preisalarm", "Empfangen", String.format("%s: %s %s", productid, title, message), null);
        } else {
            // build notification with product data
            Uri productImage = Uri.parse(prod.image_url_small);

            // An empty title falls back to the price-alarm string for the visible title, while the
            // shop action still receives the original title.
            String notificationTitle = TextUtils.isEmpty(title) ? getString(R.string.priceAlarmReached) : title;

            // A missing or empty offer list makes get(0) throw. The catch then posts no notification
            // and logs the receipt to Crashlytics instead of analytics.
            try {
                // Null offers become an empty list, so the missing-offers case reaches the catch
                // below rather than causing a NullPointerException.
                ArrayList<Offer> offers = prod.offers != null ? prod.offers : new ArrayList<Offer>();
                NotificationCompat.Action action = createShopAction(title, "price", message, prod, offers.get(0), (int)productid);

                NotificationHelper.showNotificationWithImage(this, notificationTitle, message, null, R.drawable.ic_notif_price, productImage.toString(), intent, "price", (int) productid, null, action);
                AnalyticsTracker.getInstance().sendEvent(this, "Preisalarm", "Empfangen", String.format("%s: %s %s", productid, title, message), null);
            } catch(IndexOutOfBoundsException ex) {
                AnalyticsTracker.getInstance().logToCrashlytics("Preisalarm", "Empfangen", String.format("%s: %s %s", productid, title, message), null);
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Builds the shop action: an intent for ClickoutSourceTrackerActivity carrying the offer's
     * clickout link as data and the notification, offer, product and shop details as extras,
     * wrapped in a PendingIntent.
     */
    private NotificationCompat.Action createShopAction(String title, String type, String message, Product prod, Offer offer, int notification_id) {
        // create additional shop-action for this notification

        Intent shopIntent = new Intent(this, ClickoutSourceTrackerActivity.class);
        // Needed because the activity is started from a notification rather than from within an
        // existing activity task.
        shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shopIntent.setData(Uri.parse(offer.clickout_link));

        shopIntent.putExtra("notificationId", notification_id);
        shopIntent.putExtra("type", type);
        shopIntent.putExtra("title", title);
        shopIntent.putExtra("message", message);
        shopIntent.putExtra("offer_id", offer.offer_id);
        // Offer notifications pass no product, so productname is added only for product and price
        // notifications.
        if (prod != null)
            shopIntent.putExtra("productname", prod.getFullName());
        shopIntent.putExtra("offername", offer.getFullName());
        shopIntent.putExtra("offerprice", offer.price);
        shopIntent.putExtra("offershop", offer.shop);

        shopIntent.putExtra("category_id", offer.category_id);
        shopIntent.putExtra("product_id", offer.product_id);
        shopIntent.putExtra("brand_id", offer.brand_id);
        shopIntent.putExtra("shop_id", offer.shop_id);
        shopIntent.putExtra("shop_name", offer.shop);
        shopIntent.putExtra("cpc", offer.cpc);


        // With an equal request code and link, FLAG_UPDATE_CURRENT overwrites the extras of the
        // existing PendingIntent instead of creating a new one. The notification's request code
        // keeps a price and a product notification of the same product apart.
        PendingIntent shopPI = PendingIntent.getActivity(this, NotificationHelper.requestCode(type, notification_id), shopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Action(R.drawable.ic_notif_action_shop, getString(R.string.notif_action_toshop), shopPI);
    }

    /**
     * Fetches full product information from api using the provided product id.
     */
    private Product fetchProduct(long productid) {
        // fetch additional information for this product
        ArrayList<Product> prodlistdata = null;
        // execute below runs the request on the calling thread and blocks until it completes.
        Call<ArrayList<Product>> prodDataSync = SyndicationRestAdapter.getSyndicationApi(this).getProduct(String.valueOf(productid), 1, null, null, null);

        try {
            Response<ArrayList<Product>> response = prodDataSync.execute();
            // A non-successful response has a null body, so it ends in the null return just like
            // an IOException.
            prodlistdata = response.body();

        } catch (IOException ex) {
        }

        // Only the first product of the list is used; an empty or missing list yields null.
        if (prodlistdata != null && prodlistdata.size() > 0) {
            return prodlistdata.get(0);
        }

        return null;
    }

    /**
     * Fetches full offer information from api using the provided offer id.
     */
    private Offer fetchOffer(long offerid) {
        // fetch additional information for this offer
        ArrayList<Offer> offerlistdata = null;
        // Same pattern as fetchProduct: a blocking execute, with null returned for an IOException,
        // a missing body or an empty list.
        Call<ArrayList<Offer>> offerDetailsCall = SyndicationRestAdapter.getSyndicationApi(this).getOffer(String.valueOf(offerid));

        try {
            Response<ArrayList<Offer>> offerDetailsCallResponse = offerDetailsCall.execute();
            offerlistdata = offerDetailsCallResponse.body();

        } catch (IOException ex) {
        }

        if (offerlistdata != null && offerlistdata.size() > 0) {
            return offerlistdata.get(0);
        }

        return null;
    }
}
