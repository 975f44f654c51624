/*
 * Binds product user reviews to list rows: star rating and percentage, a line with the user name
 * and the reformatted creation date, the headline, and the comment. getItem and getItemId both
 * tolerate a null list or an out-of-range position, so getView returns an unfilled row in that
 * case. setReviews replaces the list and triggers a redraw.
 */
package de.mellatec.android.products.detail.reviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.ProductUserReview;

import java.util.ArrayList;

public class ProductUserReviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String anonymousName;
	private ArrayList<ProductUserReview> reviews;

	public ProductUserReviewAdapter(Context context, ArrayList<ProductUserReview> reviews) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resolved once here so every row without a user name can reuse the same text.
		this.anonymousName = context.getString(R.string.anonymousUser);
		this.reviews = reviews;
	}

	@Override
	public int getCount() {
		return reviews == null ? 0 : reviews.size();
	}

	public void setReviews(ArrayList<ProductUserReview> reviews) {
		this.reviews = reviews;
		notifyDataSetChanged();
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
		// Without a matching review, the position itself serves as the id.
		if(reviews == null)
			return position;

		if(reviews.size() <= position)
			return position;
		
		return reviews.get(position).userreview_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_detail_userreview_item, null);
		}

		final ProductUserReview r = (ProductUserReview)getItem(position);
		if(r == null) {
			return convertView;
		}

		{
			// A rating of 60 becomes 3.0 stars and the text "60 %"; zero or less hides both the
			// stars and the percentage.
			final float ratingPercentage = ((float)r.rating) / 20;
			final RatingBar ratingBar = ((RatingBar)convertView.findViewById(R.id.ratingBar));
			final TextView percentageTextView = (TextView)convertView.findViewById(R.id.percentage);
			if(ratingPercentage>0) {
				percentageTextView.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.VISIBLE);
				percentageTextView.setText(String.valueOf(r.rating)+" %");
				ratingBar.setRating(ratingPercentage);
			}
			else {
				percentageTextView.setVisibility(View.INVISIBLE);
				ratingBar.setVisibility(View.INVISIBLE);
			}
		}

		{
			TextView userTextView = (TextView)convertView.findViewById(R.id.userDate);
			// The date is expected as year, month and day separated by hyphens. The parts are
			// printed in reverse, so a date of the form YYYY-MM-DD is shown as "name, DD.MM.YYYY".
			String[] dateSplit = r.creation_date.split("-");
			String user = r.identity_username;
			if(TextUtils.isEmpty(user))
				user = anonymousName;
			userTextView.setText(String.format("%s, %s.%s.%s",  user, dateSplit[2], dateSplit[1], dateSplit[0]));
		}

		((TextView)convertView.findViewById(R.id.reviewTitle)).setText(r.headline);

		{
			final TextView summaryTextView = (TextView)convertView.findViewById(R.id.summary);

			// Both branches set text and visibility because a recycled row may still hold an
			// earlier review's comment.
			if(!TextUtils.isEmpty(r.comment)) {
				summaryTextView.setText(r.comment);
				summaryTextView.setVisibility(View.VISIBLE);
			} else {
				summaryTextView.setText("");
				summaryTextView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
