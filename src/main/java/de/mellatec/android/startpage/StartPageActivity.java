/*
 * Hosts the start page fragment and runs the app's start-up steps once per fresh launch. The
 * fragment is reused from the fragment manager when it is already there. Its onboarding service
 * receives the launch intent, and push registration is started when Play services are available.
 * Refreshing the screen is delegated to the fragment.
 */
package de.mellatec.android.startpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.MellatecRegistrationIntentService;
import de.mellatec.android.data.GcmHelper;
import de.mellatec.android.pro.R;

/**
 * The launcher: hosts the start page and runs the start-up of the app (rating prompt, first-run
 * onboarding, push registration).
 */
public class StartPageActivity extends MellatecActivity {

    private StartPageFragment startPageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first; adding a new one each time would stack copies.
        startPageFragment = (StartPageFragment) fm.findFragmentById(R.id.start_page_fragment);
        if (startPageFragment == null) {
            startPageFragment = StartPageFragment.newInstance();
            fm.beginTransaction().add(R.id.start_page_fragment, startPageFragment).commit();
        }

        // Once per start, not again when the activity is recreated.
        if (savedInstanceState == null) {
            startPageFragment.getOnboardingService(this).onStartupApplication(this, getIntent());
            // The registration service starts only when GcmHelper reports Play services, so
            // devices without them skip push registration.
            if (GcmHelper.getInstance().isPlayServicesAvailable(this)) {
                startService(new Intent(this, MellatecRegistrationIntentService.class));
            }
        }
    }

    @Override
    protected boolean performRefresh() {
        // The result of a refresh is whatever the fragment's canReload reports.
        return startPageFragment.canReload();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected int getNavigationItemId() {
        return R.id.menu_start;
    }
}
