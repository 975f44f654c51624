/*
 * A cursor-backed RecyclerView adapter for suggestion rows. For each position, getItemViewType
 * reads the last path segment of the row's intent data URI and turns it into a layout id, which
 * serves as the view type. SuggestViewHelper creates the holder for that type and fills it.
 * bindSuggestion reads the icon, title, timestamp and price columns at the cursor's current row,
 * formats a relative date and a "starting at" price, and shows the row separator on every row
 * except the last. The cursor must provide the icon, text 1, text 2, intent data and intent extra
 * data columns.
 */
package de.mellatec.android.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import de.mellatec.android.pro.R;
import de.mellatec.android.ui.CursorRecyclerViewAdapter;
import de.mellatec.android.util.Utils;

public class SuggestionAdapter extends CursorRecyclerViewAdapter {
    private final int imageWidth;
    private final int imageHeight;

    public SuggestionAdapter(Context context, Cursor c) {
        super(context, c);

        // Width and height come from the same dimension, so suggestion images are requested as
        // squares.
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.suggestionsImageSize);
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.suggestionsImageSize);
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return 0;
        }

        int viewType;
        // Saves the cursor position and restores it in the finally block, so code that relies on
        // the cursor's current row is unaffected, even when reading throws.
        int cursorPos = cursor.getPosition();
        try {
            if (!cursor.moveToPosition(position))
                return 0;

            String path;
            // For example, intent data ending in "/product" selects the product layout, and
            // "/search" or "/ean" selects the query layout.
            Uri data = Uri.parse(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
            path = data.getLastPathSegment();
            if ("category".equals(path)) {
                viewType = R.layout.search_suggest_item_category;
            } else if ("product".equals(path)) {
                viewType = R.layout.search_suggest_item_product;
            } else if ("search".equals(path) || "ean".equals(path)) {
                viewType = R.layout.search_suggest_item_query;
            } else {
                // An unknown segment gives 0, for which createViewHolder returns null and the row
                // is left unbound.
                viewType = 0;
            }
        } finally {
            cursor.moveToPosition(cursorPos);
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindSuggestion((SuggestViewHolder) holder, cursor);
    }

    /**
     * @param parent The ViewGroup to attach new views to.
     * @param viewType The type of view to create.
     */
    public SuggestViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // May return null for view types the helper does not know.
        SuggestViewHolder viewHolder = SuggestViewHelper.createViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }

        return null;
    }

    public void bindSuggestion(SuggestViewHolder viewHolder, Cursor cursor) {
        if (viewHolder == null)
            return;
        if (cursor == null)
            return;

        String imageUri = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1));
        String name = Utils.stripHtml(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The extra data column holds a time in milliseconds; Long.parseLong throws
        // NumberFormatException if the value is null or not numeric. A value of 0 means no date is
        // shown.
        long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
        String date = null;
        if(time != 0) {
            // Day resolution reports times in whole days, for example two days ago, rather than in
            // hours or minutes.
            date = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, 0).toString();
        }
        if (date != null) {
            viewHolder.timeDateView.setVisibility(View.VISIBLE);
            viewHolder.timeDateView.setText(date);
        } else {
            viewHolder.timeDateView.setVisibility(View.GONE);
        }

        String priceValue = null;
        if (viewHolder instanceof ProductSuggestViewHolder) {
            String priceStr = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
            // Only product rows read a price: text 2 is parsed as a float, for example "19.9"
            // becomes 19.9 before formatting, and an empty value leaves no price.
            priceValue = TextUtils.isEmpty(priceStr) ? null : Utils.formatPrice(getContext(), Float.parseFloat(priceStr));
        }
        String price = null;
        if (!TextUtils.isEmpty(priceValue)) {
            // Wraps the formatted value in the priceStartingAt string resource, which then becomes
            // the label passed to SuggestViewHelper.
            price = getContext().getString(R.string.priceStartingAt, priceValue);
        }

        SuggestViewHelper.bindSuggestion(getContext(), viewHolder, imageUri, imageWidth, imageHeight, name, price);
        // hide separator on last item
        if (cursor.getPosition() == cursor.getCount() - 1) {
            viewHolder.itemView.findViewById(R.id.suggest_separator).setVisibility(View.GONE);
        } else {
            viewHolder.itemView.findViewById(R.id.suggest_separator).setVisibility(View.VISIBLE);
        }
    }
}
