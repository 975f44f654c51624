/*
 * Runs two launcher starts in one test against the same application and preferences. The first
 * must open the onboarding activity and show no dialog. The second, with the point counter set
 * just below the threshold, must open nothing and show the rating prompt. Pressing its neutral
 * button must then reset the counter to 0. Because both starts share the preferences, the second
 * sees what the first left behind.
 */
package de.mellatec.android.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import de.ka.soluteonboarding.ui.SoluteOnboardingActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 15: the first launcher start shows the onboarding only; a later start that reaches the counted points asks for a rating. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void onboardingOnFirstStartOnlyAndRatingPromptAtThePointThreshold() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity first = StartPageActivityTest.launch();
        // getNextStartedActivity removes and returns the intent started during launch; if none was
        // started it is null and getComponent() fails.
        Intent onboarding = shadowOf(first).getNextStartedActivity();
        assertEquals(SoluteOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // 39 points counted so far (one a start, four a noted product); this start adds the 40th.
        Utils.getDefaultPreferences(app).edit().putInt("currentPoints", 39).commit();
        Activity second = StartPageActivityTest.launch();
        assertNull(shadowOf(second).getNextStartedActivity());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
        // The expected text is built from the same resources, with the app name and the store name
        // as format arguments, so the check holds in any language.
        assertEquals(app.getString(R.string.appStoreFeedbackMessage, app.getString(R.string.app_name_mellatec),
                app.getString(R.string.appStoreName)), message);

        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The click's work may be posted, so the main looper is idled before the counter is read;
        // the default -1 tells a missing key apart from a reset to 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, Utils.getDefaultPreferences(app).getInt("currentPoints", -1));
    }
}
