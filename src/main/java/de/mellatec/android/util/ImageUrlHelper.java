/*
 * Builds image URL format strings on a production or test image host, and rewrites stored absolute
 * image URLs onto the test host. The static useTestServers flag is the shared state: it picks the
 * host in getImageHost and switches rewriting on, so set it before building or rewriting URLs. The
 * format strings take an id, then an integer width and height, through String.format.
 */
package de.mellatec.android.util;

import android.text.TextUtils;
import android.util.Log;

public class ImageUrlHelper {

	// use to be able to use a test-mode which allows us to use test-server
	public static boolean useTestServers = false;

	private static String getImageHost() {
		String imageHost = "https://img.pricecompare.example";
		if (useTestServers) {
			imageHost = "https://img01.test.pricecompare.example";
		}
		// A system property named image.host, when set, overrides either default host.
		return System.getProperty("image.host", imageHost);
	}

	public static String getCategoryImageUrlFormat() {
		String urlFormat = "/dynimg/category_800/%s.jpg?width=%d&height=%d";
		return getImageHost() + urlFormat;
	}

	public static String getProductImageUrlFormat() {
		String urlFormat = "/dynimg/p/%s?width=%d&height=%d";
		return getImageHost() + urlFormat;
	}


	// Helper for fixing old stored urls against the real stage (mostly /dynimg or api-img.. urls)
	public static String rewriteImageUrl(String source) {
		if (TextUtils.isEmpty(source) || !useTestServers) {
			return source;
		}

		String fixedUrl = source;
		// Branches are tried in order and only the first matching host is replaced; other URLs
		// come back unchanged and are only logged.
		if (source.contains("https://img.pricecompare.example")) {
			fixedUrl = source.replace("https://img.pricecompare.example", "https://img01.test.pricecompare.example");

			Log.d("URLS", String.format("Replaced URL %s for %s ", fixedUrl, source));
		} else if (source.contains("https://api-img.pricecompare.example")) {
			fixedUrl = source.replace("https://api-img.pricecompare.example", "https://img01.test.pricecompare.example");

			Log.d("URLS", String.format("Replaced URL %s for %s ", fixedUrl, source));
		} else if (source.contains("https://cdn.pricecompare.example")) {
			fixedUrl = source.replace("https://cdn.pricecompare.example", "https://img01.test.pricecompare.example");

			Log.d("URLS", String.format("Replaced URL %s for %s ", fixedUrl, source));
		} else {
			Log.d("URLS", String.format("Not replaced URL %s", source));
		}
		return fixedUrl;
	}
}
