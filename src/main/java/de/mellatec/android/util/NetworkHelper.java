/*
 * Reports whether an active network exists and is both available and connected; with no active
 * network the ConnectivityManager check gives false.
 */
package de.mellatec.android.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkHelper {
	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return manager.getActiveNetworkInfo() != null &&
				manager.getActiveNetworkInfo().isAvailable() && manager.getActiveNetworkInfo().isConnected();

	}
}
