package de.ka.solutecore.engine;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import de.ka.solutecore.engine.detection.ProductDetectors;
import de.ka.solutecore.engine.search.SearchCallback;
import de.ka.solutecore.engine.search.SearchEvent;
import de.ka.solutecore.engine.search.SearchResultHandler;
import de.ka.solutecore.engine.util.AccessibilityUtils;
import de.ka.solutecore.offers.callback.SearchListener;
import de.ka.soluten.SoluteCallbacks;
import de.ka.soluteoverlay.util.LruMap;
import de.mellatec.android.syndication.config.model.ProductDetector;
import de.mellatec.android.syndication.config.model.ProductDetectorRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The engine. SoluteAccessibilityService hands it the window changes of other apps; when a
 * supported app or browser is in front, its detector runs on the window 300 ms after the last
 * change, and a new product goes to the handler (onEventFound), a new url too (onUrlFound). Runs on
 * the main thread.
 */
public class SoluteEngine {

    private static final long DETECTION_DELAY = 300;

    /**
     * A detection waits for the end of the sleep time; flushPending searches it then.
     */
    public static boolean pendingSearch = false;

    private static final List<SearchListener> listeners = new ArrayList<>();
    private static SearchCallback handler;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable scheduledDetection;

    private static String activePackage;
    private static String lastKey;
    private static SearchEvent lastEvent;
    private static Object pendingDetection;
    private static Set<String> searchedUrls;

    public static void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    public static void setHandler(SearchCallback searchCallback) {
        handler = searchCallback;
    }

    /**
     * The handler (SoluteCallbacks), which also takes the pause and wake-up calls.
     */
    public static SearchResultHandler getHandler() {
        return (SearchResultHandler) handler;
    }

    /**
     * True when the user has switched on the engine's accessibility service.
     */
    public static boolean isEnabled(Context context) {
        return AccessibilityUtils.isServiceEnabled(context);
    }

    /**
     * Forgets the last detection, so the product on screen is searched again.
     */
    public static void resetDetector() {
        lastKey = null;
        lastEvent = null;
    }

    /**
     * Searches the detection held back while the engine slept.
     */
    public static void flushPending(Context context) {
        Object detection = pendingDetection;
        pendingDetection = null;
        if (pendingSearch && detection != null) {
            pendingSearch = false;
            dispatch(context, detection);
        }
    }

    static void onServiceConnected(Context context) {
        SoluteCallbacks.getPrimaryHandler(context).onHeartbeat();
    }

    static void onAccessibilityEvent(final AccessibilityService service, AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        if (packageName == null || service.getPackageName().contentEquals(packageName)) {
            return;
        }
        final Context context = service.getApplicationContext();
        final ProductDetector detector = ProductDetectors.forPackage(context, packageName.toString());
        if (detector == null) {
            // Another app came to the front.
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && activePackage != null) {
                activePackage = null;
                mainHandler.removeCallbacks(scheduledDetection);
                for (SearchListener listener : listeners) {
                    listener.onSearchEnded(context);
                }
            }
            return;
        }
        if (!packageName.toString().equals(activePackage)) {
            activePackage = packageName.toString();
            resetDetector();
            for (SearchListener listener : listeners) {
                listener.onProductSearchStarted(context);
            }
        }
        mainHandler.removeCallbacks(scheduledDetection);
        scheduledDetection = new Runnable() {
            @Override
            public void run() {
                AccessibilityNodeInfo root = service.getRootInActiveWindow();
                if (root != null && detector.packages.contains(String.valueOf(root.getPackageName()))) {
                    detect(context, detector, root);
                }
            }
        };
        mainHandler.postDelayed(scheduledDetection, DETECTION_DELAY);
    }

    private static void detect(Context context, ProductDetector detector, AccessibilityNodeInfo root) {
        Map<ProductDetectorRule.Type, String> values = ProductDetectors.detect(detector, root);
        SearchEvent event = null;
        Object detection;
        String key;
        String title = values.get(ProductDetectorRule.Type.TITLE);
        String price = values.get(ProductDetectorRule.Type.PRICE);
        if (title != null && price != null) {
            event = new SearchEvent();
            event.productTitle = title;
            try {
                event.price = Float.valueOf(price);
            } catch (NumberFormatException e) {
                return;
            }
            event.currency = values.get(ProductDetectorRule.Type.CURRENCY);
            event.region = values.get(ProductDetectorRule.Type.REGION);
            event.source = values.get(ProductDetectorRule.Type.SOURCE);
            event.articleNumber = values.get(ProductDetectorRule.Type.ARTICLE_NR);
            detection = event;
            key = event.source + "|" + event.productTitle;
        } else if (values.containsKey(ProductDetectorRule.Type.URL)) {
            detection = values.get(ProductDetectorRule.Type.URL);
            key = (String) detection;
        } else {
            return;
        }

        if (SoluteEngineConfig.isSleeping(context)) {
            pendingDetection = detection;
            pendingSearch = true;
            return;
        }
        if (key.equals(lastKey)) {
            if (event != null
                    && !(event.price.equals(lastEvent.price) && TextUtils.equals(event.currency, lastEvent.currency))) {
                lastEvent = event;
                handler.onEventUpdated(context, event);
            }
            return;
        }
        lastKey = key;
        lastEvent = event;
        pendingDetection = null;
        pendingSearch = false;
        dispatch(context, detection);
    }

    private static void dispatch(Context context, Object detection) {
        if (detection instanceof String && !searchedUrls(context).add((String) detection)) {
            for (SearchListener listener : listeners) {
                listener.onUrlReceived(context, (String) detection);
            }
            return;
        }
        handler.onSearchscheduled(context);
        for (SearchListener listener : listeners) {
            listener.onSearchStarted(context);
        }
        handler.onSearchstarted(context);
        if (detection instanceof SearchEvent) {
            handler.onEventFound(context, (SearchEvent) detection);
        } else {
            handler.onUrlFound(context, (String) detection);
        }
    }

    /**
     * The urls searched lately, as many as the overlay keeps offers for.
     */
    private static Set<String> searchedUrls(Context context) {
        if (searchedUrls == null) {
            searchedUrls = Collections.newSetFromMap(new LruMap<String, Boolean>(SoluteEngineConfig.getMaxAmount(context) * 2));
        }
        return searchedUrls;
    }
}
