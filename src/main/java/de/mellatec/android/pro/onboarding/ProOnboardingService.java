/*
 * Keeps one onboarding service per process. On the pro app's first run it opens the onboarding
 * screen once and records that in the default preferences.
 */
package de.mellatec.android.pro.onboarding;

import android.content.Context;
import android.content.Intent;

import de.mellatec.android.util.Utils;
import de.mellatec.android.onboarding.OnboardingService;
import de.ka.soluteonboarding.ui.SoluteOnboardingActivity;

public class ProOnboardingService extends OnboardingService {
	private static ProOnboardingService instance;

	/**
	 * Later calls return the same instance and only replace its context with the one passed in.
	 */
	public static ProOnboardingService getInstance(Context context) {
		if (instance == null) {
			instance = new ProOnboardingService(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	public ProOnboardingService(Context context) {
		super(context);
	}

	@Override
	protected boolean onStartupProApplication(Context context, Intent startupIntent) {
		// Both conditions must hold. The flag is stored before the activity starts, so any later
		// call, even in the same run, returns false.
		if (firstRunEver() && !Utils.getDefaultPreferences(context).contains(
				"pref_initial_onboarding")) {
			Utils.getDefaultPreferences(context).edit().putBoolean("pref_initial_onboarding",
					true).apply();
			context.startActivity(new Intent(context, SoluteOnboardingActivity.class));
			return true;
		}

		return false;
	}
}
