/*
 * Shared view holder for one suggestion row, looking up once the progress bar, image, title and
 * date views from the row layout. The product, category and search holders extend it, and the
 * suggest adapter tells rows apart by which subclass it gets. A field stays null when the inflated
 * layout lacks the matching id.
 */
package de.mellatec.android.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mellatec.android.pro.R;

public class SuggestViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    public ImageView imageView;
    public TextView titleView;
    public TextView timeDateView;

    public SuggestViewHolder(View suggestItemView) {
        super(suggestItemView);
        progressBar = (ProgressBar) suggestItemView.findViewById(R.id.suggest_image_progress);
        imageView = (ImageView) suggestItemView.findViewById(R.id.suggest_image);
        titleView = (TextView) suggestItemView.findViewById(R.id.suggest_title);
        // Looked up under a history id, so it is only set for layouts that include it.
        timeDateView = (TextView) suggestItemView.findViewById(R.id.history_timedate);
    }
}
