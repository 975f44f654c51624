/*
 * Binds expert reviews to list rows for an AdapterView. Each row shows the title, an HTML-stripped
 * summary, the reviewer image loaded through Picasso, and the score as stars plus a percentage.
 * The review list can be swapped at any time through setReviews, which notifies observers so the
 * list redraws. getView reads through getItem, so a missing list or an out-of-range position gives
 * a blank row rather than an exception.
 */
package de.mellatec.android.products.detail.reviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

public class ExpertReviewAdapter extends BaseAdapter {
	private final Context context;
	private LayoutInflater inflater;
	private ArrayList<Review> reviews;

	public ExpertReviewAdapter(LayoutInflater inflater, ArrayList<Review> reviews) {
		this.inflater = inflater;
		// The inflater's context is kept so getView can start Picasso requests with it.
		context = inflater.getContext();
		this.reviews = reviews;
	}

	public void setReviews(ArrayList<Review> reviews) {
		this.reviews = reviews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before the reviews arrive.
		return reviews == null ? 0 : reviews.size();
	}

	@Override
	public Object getItem(int position) {
		if(reviews == null)
			return null;

		if(reviews.size() <= position)
			return null;

		return reviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return reviews.get(position).review_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Review r = (Review)getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_detail_review_item, null);
		}
		// The row is inflated before this check, so even an item missing from the list still
		// returns a usable view.
		if(r == null) {
			return convertView;
		}
		((TextView)convertView.findViewById(R.id.reviewTitle)).setText(r.title);
		final TextView summaryTextView = (TextView)convertView.findViewById(R.id.summary);

		// Both branches set text and visibility because a recycled row may still hold an earlier
		// review's summary; INVISIBLE keeps the summary's space reserved in the layout.
		if(!TextUtils.isEmpty(r.summary)) {
			summaryTextView.setText(Utils.stripHtml(r.summary).trim());
			summaryTextView.setVisibility(View.VISIBLE);
		} else {
			summaryTextView.setText("");
			summaryTextView.setVisibility(View.INVISIBLE);
		}

		{
			ImageView imageView = (ImageView)convertView.findViewById(R.id.brandImage);
			if(!TextUtils.isEmpty(r.reviewer_img)) {
				Picasso.with(context).load(r.reviewer_img).into(imageView);
				imageView.setContentDescription(r.reviewer_name);
			} else {
				// A recycled row may still show, or be loading, another review's image.
				Picasso.with(context).cancelRequest(imageView);
				imageView.setImageDrawable(null);
				imageView.setContentDescription(null);
			}
		}
		{
			// Scores are percentages mapped onto stars by dividing by 20: a score of 80 gives a
			// rating of 4.0 and the text "80 %". A score of 0 or below hides both views.
			final float ratingPercentage = ((float)r.score) / 20;
			final RatingBar ratingBar = ((RatingBar)convertView.findViewById(R.id.ratingBar));
			final TextView percentageTextView = (TextView)convertView.findViewById(R.id.percentage);
			if(ratingPercentage>0) {
				percentageTextView.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.VISIBLE);
				percentageTextView.setText(String.valueOf(r.score)+" %");
				ratingBar.setRating(ratingPercentage);
			}
			else {
				percentageTextView.setVisibility(View.INVISIBLE);
				ratingBar.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
