/*
 * Hosts SettingsFragment under a toolbar whose navigation button acts as back, and tells the
 * caller through an optional ResultReceiver when the screen finishes.
 */
package de.ka.soluteoverlay.ui.settings;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import de.ka.soluteoverlay.OverlayResources;

public class SoluteSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OverlayResources.LayoutRes.solute_settings_activitylayout);

        // Runs on every onCreate, so after recreation a new fragment replaces any restored one;
        // commitAllowingStateLoss keeps the commit from throwing if state was already saved.
        showSettingsFragment();

        Toolbar toolbar = (Toolbar) findViewById(OverlayResources.IdRes.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void showSettingsFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(OverlayResources.IdRes.settings_fragment_container, SettingsFragment
                        .newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // Each path that calls finish sends RESULT_OK with no data to a receiver passed under
        // "SOLUTE_OVERLAY_RECEIVER"; without that extra nothing is sent.
        ResultReceiver receiver = getIntent().getParcelableExtra("SOLUTE_OVERLAY_RECEIVER");
        if (receiver != null) {
            receiver.send(RESULT_OK, null);
        }
        super.finish();
    }
}
