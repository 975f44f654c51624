/*
 * At process start, opens the shared offer store and then configures the savings advisor.
 * Configuration wires tracking listeners into the engine, the overlay and onboarding, sets up
 * notifications and credentials, enables four shop rules and places the overlay on the left edge.
 * It ends by turning off two home-screen card preferences. A linkage or runtime failure while
 * opening the store is only logged, so configuration runs either way.
 */
package de.mellatec.android.pro;

import android.content.SharedPreferences;
import android.util.Log;

import de.mellatec.android.MellatecApplication;
import de.mellatec.android.analytics.tracking.ngsa.NgsaEngineTracker;
import de.mellatec.android.analytics.tracking.ngsa.NgsaOfferTracker;
import de.mellatec.android.analytics.tracking.ngsa.NgsaOnboardingTracker;
import de.mellatec.android.util.Utils;
import de.mellatec.android.sparberater.offers.DiscountOfferSearch;
import de.ka.soluten.OfferNotifier;
import de.ka.soluten.SoluteCallbacks;
import de.ka.soluteonboarding.ui.SoluteOnboardingActivity;
import de.ka.common.ApiSettings;
import de.ka.solutecore.engine.EngineConfig;
import de.ka.soluteoverlay.OverlayManager;
import de.ka.soluteoverlay.OverlayPrefs;
import de.ka.soluteoverlay.ui.OverlayWidget;

import api.soluten.storage.OfferStore;

public class MellatecProApplication extends MellatecApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// Opened once per process, after the update check in super.onCreate() has reset the store.
		// ObjectBox has no native library for every platform; without it the app runs with no
		// offer store.
		try {
			OfferStore.getInstance().init(this);
		} catch (LinkageError | RuntimeException e) {
			Log.e("MellatecProApplication", "offer store not opened", e);
		}

		// Runs whether or not the store opened. A null preferences object skips only the card
		// flags at the end of the method.
		configureSavingsAdvisor(Utils.getDefaultPreferences(this));
	}

	private void configureSavingsAdvisor(final SharedPreferences prefs) {
		SoluteCallbacks.setPrimaryHandler(this, new NgsaEngineTracker(this));
		OverlayManager.setListener(this, new NgsaOfferTracker(this));
		SoluteOnboardingActivity.setListener(new NgsaOnboardingTracker(this));

		// The notifier's static flag is turned off before its instance is fetched and given the
		// small icon.
		OfferNotifier.enabled = false;
		OfferNotifier.getInstance(this).setSmallIcon(R.drawable.ic_notif_price);

		final DiscountOfferSearch discountOfferSearch = DiscountOfferSearch.getInstance(this);
		discountOfferSearch.setUsername("YOUR_USERNAME");
		discountOfferSearch.setPassword("YOUR_PASSWORD");

		// The built config is not assigned here. It enables four shop rules by name, caps the
		// amount at 1 and asks for the overlay.
		new EngineConfig.Builder(this)
				.addEnabledRule("OTTO")
				.addEnabledRule("eBay")
				.addEnabledRule("Amazon")
				.addEnabledRule("Media Markt")
				.setMaxAmount(1)
				.setOverlayWanted(true)
				.build();

		new ApiSettings.SettingsBuilder(this)
				.setCredentials("YOUR_API_USERNAME", "YOUR_API_PASSWORD")
				.build();

		OverlayManager.getInstance(this);
		new OverlayPrefs.Builder().setSide(OverlayWidget.Edge.LEFT).build();

		// Everything above has already been applied, so a null prefs only leaves the two card
		// flags as they are.
		if (prefs == null) {
			return;
		}
		// the pro app never shows the intro and recent offers cards
		if (prefs.getBoolean("pref_show_intro_card", true)) {
			prefs.edit().putBoolean("pref_show_intro_card", false).apply();
		}
		if (prefs.getBoolean("pref_show_recentoffers_card", true)) {
			prefs.edit().putBoolean("pref_show_recentoffers_card", false).apply();
		}
	}
}
