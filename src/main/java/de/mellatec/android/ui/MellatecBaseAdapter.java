/*
 * Base for list adapters whose row views are ImageContainers. getView reuses the recycled row or
 * creates one with createView, binds the entry with update, then loads the entry's image url with
 * Picasso into every image view of the row. A null or empty url shows the placeholder drawable
 * instead.
 */
package de.mellatec.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.mellatec.android.ImageContainer;
import de.mellatec.android.pro.R;
import de.mellatec.android.util.ImageUrlHelper;

import java.util.List;

/**
 * List adapter whose rows are ImageContainers: getView binds the entry with update() and loads
 * the entry's image url (getRequestUrl) into each of the row's image views.
 */
public abstract class MellatecBaseAdapter<T> extends ArrayAdapter<T> {

    public MellatecBaseAdapter(Context context, List<T> objects) {
        // Resource id 0, because rows come from createView and are never inflated by ArrayAdapter.
        super(context, 0, objects);
    }

    /**
     * The image url of an entry, or null for none.
     */
    public abstract String getRequestUrl(T entry, int position);

    /**
     * A new row view; it must be a View.
     */
    public abstract ImageContainer<T> createView(Context context, ViewGroup parent);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The cast requires createView to return a View, and a recycled convertView is cast
            // back to an ImageContainer, so every row must come from createView.
            view = (View) createView(getContext(), parent);
        }
        ImageContainer<T> container = (ImageContainer<T>) view;
        T entry = getItem(position);
        // Binds the text before loading images, so a recycled row shows the new entry at once.
        container.update(entry);

        String url = getRequestUrl(entry, position);
        for (int i = 0; i < container.getImageViewCount(); i++) {
            ImageView imageView = container.getImageView(i);
            // With no url, the placeholder itself is loaded, which also replaces the image a
            // recycled row still shows.
            if (TextUtils.isEmpty(url)) {
                Picasso.with(getContext()).load(R.drawable.mellatec_placeholder).into(imageView);
            } else {
                // Every image view of the row gets the same rewritten url, with the placeholder
                // shown until it loads.
                Picasso.with(getContext()).load(ImageUrlHelper.rewriteImageUrl(url))
                        .placeholder(R.drawable.mellatec_placeholder).into(imageView);
            }
        }
        return view;
    }
}
