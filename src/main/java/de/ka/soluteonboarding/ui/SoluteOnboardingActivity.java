package de.ka.soluteonboarding.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import de.ka.solutecore.engine.util.AccessibilityUtils;
import de.ka.soluteonboarding.callback.OnboardingListener;
import de.mellatec.android.pro.R;

/**
 * Leads the user to the two system screens the engine needs: the accessibility settings (to switch
 * on its service) and the permission to draw over other apps. It closes itself once both are done.
 */
public class SoluteOnboardingActivity extends AppCompatActivity {

    private static OnboardingListener listener;

    private View accessibilityButton;
    private View overlayButton;

    public static void setListener(OnboardingListener onboardingListener) {
        listener = onboardingListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solute_onboarding_activity);

        accessibilityButton = findViewById(R.id.onboarding_accessibility_button);
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        overlayButton = findViewById(R.id.onboarding_overlay_button);
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                }
            }
        });
        findViewById(R.id.onboarding_later_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            listener.onStarted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        accessibilityButton.setEnabled(!AccessibilityUtils.isServiceEnabled(this));
        overlayButton.setEnabled(!AccessibilityUtils.hasOverlayPermission(this));
        if (AccessibilityUtils.isSetupComplete(this)) {
            listener.onFinished();
            finish();
        }
    }
}
