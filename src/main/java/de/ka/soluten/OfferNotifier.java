/*
 * Posts notifications about the offer pipeline (URLs, detected products, offer requests, results
 * and errors) through one lazily created instance. Each notify method returns at once unless the
 * static enabled flag is true. It then formats a German title and text and hands them to
 * showNotification, which fills in defaults and calls showStyledNotification to build and post.
 * The constructor reads enabled and channelId only once, so both must be set before the first
 * getInstance call for the channel to be created on API 26 and up. Ids come from the clock, and
 * errors reuse their status code as the id.
 */
package de.ka.soluten;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import api.soluten.model.OffersResult;
import api.soluten.model.SoluteNOffer;

import com.squareup.picasso.Picasso;

import de.ka.solutecore.engine.search.SearchEvent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows notifications about detected URLs, detected products, offer requests and their results.
 */
public class OfferNotifier {

    /**
     * Checked at the top of every notify method, but showNotification and showStyledNotification
     * post regardless. The constructor also reads it once to decide whether to create the channel.
     */
    public static boolean enabled = false;

    /**
     * Serves as the channel's id and its visible name, and is passed to every builder. Changing it
     * after getInstance makes the builders name a channel that the constructor did not create.
     */
    public static String channelId = "DEBUG";

    /** The instance. - singleton */
    private static OfferNotifier instance;

    /** Application context. */
    private final Context context;

    /** Text for the summary bubble. */
    private String summaryText;

    /** icon to use. */
    private int smallIcon;

    /**
     * Static, but assigned in the constructor, which getInstance runs only while no instance
     * exists.
     */
    private static NotificationManager notificationManager;

    /**
     * Private constructor to be able to create singleton instances.
     *
     * @param context
     *            application context
     */
    private OfferNotifier(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }

        // Keeps the application context rather than the caller's, so the long-lived instance does
        // not hold on to whatever component created it.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, which createChannel also declares through
        // RequiresApi.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // May be null if the package lookup fails; it becomes the summary line of each styled
        // notification.
        summaryText = getAppLabel();
    }

    @RequiresApi(26)
    private void createChannel() {
        // On API 26 and up this low channel importance decides how intrusive a notification is;
        // the builder's PRIORITY_MAX only matters on older releases.
        NotificationChannel channel = new NotificationChannel(channelId,
                channelId, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    public static OfferNotifier getInstance(Context context) {
        // The context from the first call is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new OfferNotifier(context);
        }
        return instance;
    }

    public void setSmallIcon(int smallIcon) {
        // Read by every showStyledNotification call; until set it is 0.
        this.smallIcon = smallIcon;
    }

    public void notifyUrlDetected(String url) {
        if (!enabled) {
            return;
        }
        final int notificationId = generateNotificationId();

        showNotification(notificationId, null, "URL erkannt", url, null);
    }

    public void notifyUrlRequested(String url) {
        if (!enabled) {
            return;
        }
        final int notificationId = generateNotificationId();

        showNotification(notificationId, null, "URL wird angefragt", url, null);
    }

    public void notifyUrlNotInWhitelist(String url) {
        if (!enabled) {
            return;
        }
        final int notificationId = generateNotificationId();

        showNotification(notificationId, null, "URL-Domain nicht in Whitelist", url, null);
    }

    public void notifyProduct(SearchEvent searchEvent, String region) {
        if (!enabled) {
            return;
        }

        // The event's source is shown as the shop domain, and searchEvent must not be null.
        notifyProductDetected(region, searchEvent.source, searchEvent.productTitle, searchEvent.price, searchEvent.currency);
    }

    public void notifyProductDetected(String region, String shopdomain, String productTitle, Float price, String currency) {
        if (!enabled) {
            return;
        }

        final int notificationId = generateNotificationId();

        String contentTitle = String.format(Locale.getDefault(), "Produkt erkannt in %s", shopdomain);
        // %f prints six decimals in the default locale, with the currency appended directly; for
        // example 12.5f and "EUR" become "12.500000EUR", or "12,500000EUR" in a German locale. A
        // null price prints "null".
        String contentText = String.format(Locale.getDefault(), "%s für %f%s (Region: %s)",
                productTitle, price, currency, region);

        showNotification(notificationId, null, contentTitle, contentText, null);
    }

    public void notifyOfferRequest(String region, String shopdomain, String productTitle, Float price, String currency) {
        if (!enabled) {
            return;
        }

        final int notificationId = generateNotificationId();

        String contentTitle = String.format(Locale.getDefault(), "App-Offer Anfrage für %s", shopdomain);
        String contentText = String.format(Locale.getDefault(), "%s für %f%s (Region: %s)",
                productTitle, price, currency, region);

        showNotification(notificationId, null, contentTitle, contentText, null);
    }

    /**
     * Notify results. Notification with image and text that describe the first offer.
     *
     * @param call
     *            the call
     * @param response
     *            received response
     * @param soluteNResponse
     *            mapped object
     * @param offers
     *            {@link SoluteNOffer list of offers}
     */
    public void notifyResults(Call call, Response response, OffersResult soluteNResponse, List<SoluteNOffer> offers) {
        if (!enabled) {
            return;
        }

        // offers must not be null; an empty list is reported as "no results" using the same call
        // and response.
        if (offers.size() == 0) {
            notifyNoResults(call, response);
            return;
        }

        // No inbox lines are added, so this style carries only the summary text; passing it stops
        // showStyledNotification from applying its BigTextStyle default.
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setSummaryText(summaryText);

        // Uses the default locale, because no locale is passed.
        String contentTitle = String.format("%d Ergebnisse", offers.size());
        SoluteNOffer offer = offers.get(0);
        StringBuffer sb = new StringBuffer();
        sb.append(offer.name);
        sb.append(" bei ");
        sb.append(offer.shop_name);
        sb.append(" für ");
        sb.append(offer.price_formatted);

        // The saving text is appended only when the offer's price is below the source price; an
        // equal or higher price shows the plain text.
        if (offer.price_amount < offer.source_price) {
            sb.append(String.format(" (-%s)", offer.saving));
        }

        // The group key and the notification id are two separate clock reads, so they match or
        // differ by a few milliseconds. Each result therefore forms its own group and is posted as
        // that group's summary.
        String groupKey = "" + generateNotificationId();

        showStyledNotification(generateNotificationId(), offer.image_url, contentTitle, sb.toString(), style, groupKey, true, null);
    }

    /**
     * Notify about requests with no results.
     *
     * @param call
     *            the call
     * @param response
     *            the response
     */
    public void notifyNoResults(Call call, Response response) {
        if (!enabled) {
            return;
        }

        // A null call yields "n/a"; the response parameter is not read here.
        String url = call != null ? call.request().url().toString() : "n/a";

        showNotification(generateNotificationId(), null, "Keine Ergebnisse erhalten", url, null);
    }

    /**
     * Notify about requests with results which are not cheaper than current offer.
     *
     * @param call
     *            the call
     * @param response
     *            the response
     */
    public void notifyNoCheaperOffer(Call call, Response response) {
        if (!enabled) {
            return;
        }

        String url = call != null ? call.request().url().toString() : "n/a";

        showNotification(generateNotificationId(), null, "Kein günstigeres Angebot gefunden", url, null);
    }

    /**
     * Notify about HTTP errors.
     *
     * @param call
     *            the call
     * @param response
     *            the response
     * @param statusCode
     *            used as the notification id
     */
    public void notifyHttpError(Call call, Response response, int statusCode) {
        if (!enabled) {
            return;
        }

        String errorCode = response != null ? "" + response.code() : "n/a";
        String errorMessage = response != null ? response.message() : "n/a";
        String errorBody = "";
        if (response != null && response.body() != null) {
            // Appends the body object's toString, which depends on the type the call maps the body
            // to, not on the raw response text.
            errorBody = response.body().toString();
        }
        String title = String.format("soluten liefert Fehler %s", errorCode);
        String cause = "Grund: " + errorMessage + " URL: " + (call != null ? call.request().url() : "n/a");

        // Because the status code is the id, a repeated error with the same code replaces the
        // earlier notification through the cancel and notify in showStyledNotification.
        showNotification(statusCode, null, title, cause + " Body: " + errorBody, null);
    }

    public void notifyException(Throwable throwable, Call call, int statusCode) {
        if (!enabled) {
            return;
        }

        // Each part falls back to "n/a" independently, so a null throwable with a non-null call
        // still shows the URL.
        String errorMessage = throwable != null ? throwable.getLocalizedMessage() : "n/a";
        String errorType = throwable != null ? throwable.getClass().getSimpleName() : "n/a";
        String errorUrl = call != null ? call.request().url().toString() : "n/a";

        String title = String.format("soluten liefert Fehler %s", errorType);
        String cause = "Grund: " + errorMessage + " URL: " + errorUrl;

        showNotification(statusCode, null, title, cause, null);
    }

    /**
     * Show notification.
     *
     * @param notificationId
     *            notification id
     * @param imageUrl
     *            the image url if it will be shown at all.
     * @param contentTitle
     *            the content title
     * @param contentText
     *            the content text
     * @param intent
     *            intent that will be fired when the user clicks the notification
     */
    public void showNotification(int notificationId, String imageUrl, CharSequence contentTitle, CharSequence contentText,
                                 PendingIntent intent) {
        // A null style selects the BigTextStyle default, and null group values leave the builder's
        // grouping untouched.
        showStyledNotification(notificationId, imageUrl, contentTitle, contentText, null, null, null, intent);
    }

    /**
     * Show styled notification.
     *
     * @param notificationId
     *            the notification id
     * @param imageUrl
     *            the image url
     * @param contentTitle
     *            the content title
     * @param contentText
     *            the content text
     * @param style
     *            notification style/type
     * @param groupKey
     *            the group key (for grouped notifications)
     * @param isGroupSummary
     *            flag if this is a summary bubble
     * @param intent
     *            intent that will be fired when the user clicks the notification
     */
    public void showStyledNotification(int notificationId, String imageUrl, CharSequence contentTitle, CharSequence contentText,
                                       NotificationCompat.Style style, String groupKey, Boolean isGroupSummary, PendingIntent intent) {

        // The image task runs in the background, but get() makes the calling thread wait for it.
        // An IOException, an interruption or an execution failure all leave bmpImage null, and the
        // notification is then posted without a large icon.
        Bitmap bmpImage = null;
        try {
            if (imageUrl != null) {
                bmpImage = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        try {
                            // resizeDimen takes the platform's large-icon dimension resources, and
                            // centerCrop fills that size, cropping the overflow.
                            return Picasso.with(context).load(imageUrl)
                                    .resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height).centerCrop().get();
                        } catch (final IOException e) {
                            return null;
                        }
                    }

                }.execute().get();
            }
        } catch (InterruptedException | ExecutionException e) {
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentTitle)
                .setContentIntent(intent)
                .setAutoCancel(true);

        // TextUtils.isEmpty covers both null and "", so only a real key sets a group.
        if (!TextUtils.isEmpty(groupKey)) {
            builder.setGroup(groupKey);
        }

        // Null leaves the builder default; notifyResults passes true, and showNotification passes
        // null.
        if (isGroupSummary != null) {
            builder.setGroupSummary(isGroupSummary);
        }

        // Bitmaps of 1 pixel or less in either dimension are not used as the large icon.
        if (bmpImage != null && bmpImage.getWidth() > 1 && bmpImage.getHeight() > 1) {
            builder.setLargeIcon(bmpImage);
        }

        // Without a caller style, the expanded view shows the full content text with the app label
        // as summary.
        if (style == null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText).setSummaryText(summaryText));
        } else {
            builder.setStyle(style);
        }

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // The category is only set from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        }

        // Ids repeat when two notifications fall in the same millisecond or share a status code;
        // cancelling first removes the old one before the new one is posted.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, builder.build());
    }

    /** Current app name. */
    private String getAppLabel() {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInformation = null;
        try {
            applicationInformation = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final NameNotFoundException e) {
        }
        // Returns null when the package lookup fails.
        return (applicationInformation != null) ? packageManager.getApplicationLabel(applicationInformation).toString() : null;
    }

    /**
     * Generate notification id.
     *
     * @return notification id in range of positive integers
     */
    private static int generateNotificationId() {
        // The remainder keeps the value between 0 and Integer.MAX_VALUE - 1 for any non-negative
        // time; for example 4,294,967,300 ms gives 4,294,967,300 - 2 × 2,147,483,647 = 6.
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }
}
