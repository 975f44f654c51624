/*
 * Singleton that listens to search-engine callbacks and relays them as broadcasts, limited to this
 * app's package, that drive the overlay service. An offer result starts the overlay service if the
 * overlay is wanted and permitted, then posts an update carrying the offer ids and URL;
 * product-search and search-end events post close and hide actions. All delayed work runs on one
 * main-looper handler. A one-shot suppress flag drops the next offer result, and a first-run flag
 * from OverlayPrefs triggers an init broadcast.
 */
package de.ka.soluteoverlay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import de.ka.soluten.SoluteCallbacks;
import de.ka.solutecore.offers.callback.SearchListener;
import de.ka.soluteoverlay.listener.OfferListener;
import de.ka.soluteoverlay.ui.OverlayService;
import de.ka.solutecore.engine.SoluteEngine;
import de.ka.solutecore.engine.SoluteEngineConfig;
import de.ka.solutecore.engine.search.SearchCallback;
import de.ka.solutecore.engine.search.SearchEvent;
import de.ka.solutecore.engine.util.AccessibilityUtils;
import de.ka.solutecore.engine.util.Logger;
import de.ka.solutecore.engine.util.ServiceStarter;

public class OverlayManager implements SearchListener, SearchCallback {

	private static OverlayManager instance = null;

	private OfferListener listener;

	private boolean suppressUrl = false;

	private Handler handler;

	/**
	 * Registers with the engine and with the secondary callback slot on creation, so only the
	 * context passed to the first getInstance call is used for this.
	 */
	private OverlayManager(Context context) {
		SoluteEngine.addListener(this);
		SoluteCallbacks.setSecondaryHandler(context, this);
		handler = new Handler(Looper.getMainLooper());
	}

	public static OverlayManager getInstance(Context context) {
		if (instance == null) {
			instance = new OverlayManager(context);
		}
		return instance;
	}

	public static void setListener(Context context, OfferListener listener) {
		getInstance(context).listener = listener;
	}

	public static OfferListener getListener(Context context) {
		return getInstance(context).listener;
	}

	public static void startOverlay(final Context context) {

		if (!SoluteEngineConfig.isOverlayWanted(context)) {
			return;
		}

		// From Android M on, the service starts only with overlay permission, and without it the
		// call does nothing; older versions need no such check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (AccessibilityUtils.hasOverlayPermission(context)) {
				ServiceStarter.start(context, OverlayService.class);
			}
		} else {
			ServiceStarter.start(context, OverlayService.class);
		}
	}

	public static void setSuppressUrl(Context context, boolean suppress) {
		getInstance(context).suppressUrl = suppress;
	}

	@Override
	public void onSearchStarted(final Context context) {
		// On first run the overlay is started after 1000 ms, and 900 ms later the init-complete
		// event is sent and the flag is cleared, which gives the service time to come up.
		if (OverlayPrefs.isFirstRun(context)) {
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startOverlay(context);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent updateIntent = new Intent("solute.updating.overlay.action");
							updateIntent.setAction("solute.updating.overlay.action");
							updateIntent.setPackage(context.getPackageName());
							updateIntent.putExtra("extra_solute_text", "_initcomplete_");
							context.sendBroadcast(updateIntent);
							OverlayPrefs.setFirstRun(context, false);
						}
					}, 900);
				}
			}, 1000);
		}
	}

	@Override
	public void onOffersFound(Context context, long[] offerIds, String url) {
		// One-shot: setSuppressUrl(true) drops exactly the next offer result and then resets
		// itself.
		if (suppressUrl) {
			Logger.info("Suppressing found URL after a clickout");
			suppressUrl = false;
			return;
		}

		// Null or empty ids, or a null context, send nothing.
		if (offerIds != null && offerIds.length > 0 && context != null) {
			startOverlay(context);
			Intent updateIntent = new Intent();
			updateIntent.setAction("solute.updating.overlay.action");
			updateIntent.putExtra("extra_solute_text", "_updateListUrl_");
			updateIntent.putExtra("new_offer_ids", offerIds);
			updateIntent.putExtra("url_or_product", url);
			sendDelayed(context, updateIntent);
		}
	}

	@Override
	public void onEventFound(Context context, SearchEvent event) {
	}

	@Override
	public void onEventUpdated(Context context, SearchEvent event) {
	}

	@Override
	public void onSearchFinished(Context context) {

	}

	@Override
	public void onProductSearchStarted(Context context) {
		sendAction(context, "solute.closing.overlay.action");
	}

	@Override
	public void onSearchEnded(Context context) {
		sendAction(context, "solute.hiding.overlay.action");
	}

	@Override
	public void onUrlFound(Context context, String url) {
	}

	@Override
	public void onUrlReceived(Context context, String url) {
		//Recent URL found
		Intent recentIntent = new Intent();
		// The receiver turns this into a recent-list update that carries only the URL.
		recentIntent.setAction("solute.updating.recent.overlay.action");
		recentIntent.putExtra("url_or_product", url);
		sendDelayed(context, recentIntent);
	}

	/**
	 * Close and hide actions carry no extras, and the receiver maps them to drawer events.
	 */
	private void sendAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendDelayed(context, intent);
	}

	/**
	 * Every broadcast goes out 100 ms later on the main looper, which is after any startOverlay
	 * call made just before it, and only to this app.
	 */
	private void sendDelayed(final Context context, final Intent intent) {
		intent.setPackage(context.getPackageName());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		}, 100);
	}
}
