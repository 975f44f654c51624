/*
 * Static helpers that create and fill the rows of the suggestion lists. createViewHolder treats
 * the view type as a layout resource id, inflates that layout and wraps it in the matching holder
 * class. bindSuggestion then sets the image, the HTML-rendered title and, for product rows only,
 * the price. loadImage fetches the image with Picasso and keeps a progress bar visible until the
 * load ends. SuggestionAdapter supplies the view types and the row values read from its cursor.
 */
package de.mellatec.android.search;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.mellatec.android.pro.R;
import de.mellatec.android.util.ImageUrlHelper;

public class SuggestViewHelper {
    /**
     * The view type is the layout id itself, as produced by SuggestionAdapter.getItemViewType. Any
     * other value, including 0, falls through and returns null.
     */
    static SuggestViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case R.layout.search_suggest_item_query:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_item_query, parent, false);
                return new SearchSuggestViewHolder(v);
            case R.layout.search_suggest_item_product:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_item_product, parent, false);
                return new ProductSuggestViewHolder(v);
            case R.layout.search_suggest_item_category:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_item_category, parent, false);
                return new CategorySuggestViewHolder(v);
        }
        return null;
    }

    /**
     * A null or empty price hides the view with GONE, so a recycled row never shows an older
     * price.
     */
    static void bindPrice(ProductSuggestViewHolder viewHolder, String text) {
        if (!TextUtils.isEmpty(text)) {
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(text);
        } else {
            viewHolder.priceView.setVisibility(View.GONE);
        }
    }

    /**
     * @param viewHolder The view holder for the view to bind to.
     * @param imageUrl The image url.
     * @param name The item name.
     * @param priceStartingAt The price label.
     */
    static void bindSuggestion(Context context, SuggestViewHolder viewHolder,
                                         String imageUrl, int imageWidth, int imageHeight, String name, String priceStartingAt) {
        // A null holder, which createViewHolder returns for unknown types, is skipped without
        // binding anything.
        if (viewHolder == null)
            return;

        // load image sized to actual container
        if (viewHolder instanceof SearchSuggestViewHolder) {
            // Query rows always show the fixed search icon, and the URL and size arguments are
            // ignored for them.
            viewHolder.imageView.setImageResource(R.drawable.ic_action_search);
        } else {
            loadImage(context, viewHolder.imageView, imageUrl, imageWidth, imageHeight, viewHolder.progressBar);
        }

        // The name is parsed as HTML, so markup in it is rendered rather than shown literally.
        viewHolder.titleView.setText(Html.fromHtml(name));

        // The price label is applied only to product holders and is ignored for the other row
        // types.
        if (viewHolder instanceof ProductSuggestViewHolder) {
            bindPrice((ProductSuggestViewHolder) viewHolder, priceStartingAt);
        }
    }

    public static void loadImage(Context context, final ImageView imageView, String imageUrl, int width, int height, final ProgressBar progressBar) {
        String source;
        // An empty URL shows the placeholder, hides the progress bar and returns.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = ImageUrlHelper.rewriteImageUrl(imageUrl);
            Uri uri = Uri.parse(imageUrl);
            // append the requested size to dynimg urls
            if (imageUrl.contains("dynimg")) {
                uri = uri.buildUpon()
                        .appendQueryParameter("w", String.valueOf(width))
                        .appendQueryParameter("h", String.valueOf(height))
                        .build();
                imageUrl = uri.toString();
            }
            source = imageUrl;
        } else {
            Picasso.with(context).load(R.drawable.mellatec_placeholder).into(imageView);
            progressBar.setVisibility(View.GONE);
            return;
        }

        // show progress until the image load has finished
        progressBar.setVisibility(View.VISIBLE);

        // Drops any load still pending for this ImageView, so a recycled view does not later
        // receive the image requested for its previous row.
        Picasso.with(context).cancelRequest(imageView);
        // Both callbacks hide the progress bar, so it stops showing whether the load succeeds or
        // fails.
        Picasso.with(context).load(source).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
