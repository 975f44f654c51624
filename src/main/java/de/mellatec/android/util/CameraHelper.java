/*
 * Reports whether the device has any camera: it checks the general camera feature first and, on
 * Gingerbread or later, falls back to the front-camera feature.
 */
package de.mellatec.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CameraHelper {

	public static boolean hasCamera(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		}
		return false;
	}

}
