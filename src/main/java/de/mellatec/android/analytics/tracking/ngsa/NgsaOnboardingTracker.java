/*
 * Reports onboarding start and finish as "NGSA Onboarding" events with no label or value. The
 * context goes to AnalyticsTracker.getInstance as given, so on the first call it must be the
 * Application object.
 */
package de.mellatec.android.analytics.tracking.ngsa;

import android.content.Context;

import de.mellatec.android.analytics.tracking.AnalyticsTracker;
import de.ka.soluteonboarding.callback.OnboardingListener;

public class NgsaOnboardingTracker implements OnboardingListener {

    private final Context context;

    public NgsaOnboardingTracker(final Context context) {

        this.context = context;
    }

    @Override
    public void onStarted() {

        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Onboarding", "Start", null, null);
    }

    @Override
    public void onFinished() {

        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Onboarding", "Finish", null, null);
    }
}
