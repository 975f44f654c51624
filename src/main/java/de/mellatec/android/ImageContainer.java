/*
 * Holder of indexed image views that refreshes itself from a value of type T.
 */
package de.mellatec.android;

import android.widget.ImageView;

public interface ImageContainer<T> {
    void update(T forWho);
    ImageView getImageView(int x);
    int getImageViewCount();
}
