/*
 * Callback through which a gallery page reports a photo tap to its host.
 */
package de.mellatec.android.products.gallery;

import android.view.View;

public interface PhotoTapListener {
	void onPhotoViewTapped(View view);
}
