package de.ka.solutecore.engine.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import de.ka.solutecore.engine.SoluteAccessibilityService;

/**
 * The two device permissions the engine needs: its accessibility service switched on by the user,
 * and the permission to draw over other apps.
 */
public class AccessibilityUtils {

    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * True when SoluteAccessibilityService is listed in the enabled accessibility services.
     */
    public static boolean isServiceEnabled(Context context) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices == null) {
            return false;
        }
        ComponentName ownService = new ComponentName(context, SoluteAccessibilityService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabledServices);
        for (String service : splitter) {
            if (ownService.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSetupComplete(Context context) {
        return isServiceEnabled(context) && hasOverlayPermission(context);
    }
}
