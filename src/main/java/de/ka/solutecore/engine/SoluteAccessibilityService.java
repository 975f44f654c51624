package de.ka.solutecore.engine;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The engine's eyes: the system sends it the window changes of other apps once the user has
 * switched it on (res/xml/accessservice.xml).
 */
public class SoluteAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        SoluteEngine.onServiceConnected(getApplicationContext());
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        SoluteEngine.onAccessibilityEvent(this, event);
    }

    @Override
    public void onInterrupt() {
        // The engine gives no spoken or haptic feedback that could be interrupted.
    }
}
