/*
 * Binds shop user reviews to rows of the same layout used for product user reviews: stars and
 * percentage, user name with the reformatted creation date, headline and comment. ArrayAdapter
 * holds the list and supplies getCount and getItem, while getItemId and getView here read each
 * review's fields.
 */
package de.mellatec.android.products.detail.reviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.mobileapi.model.ShopUserReview;
import de.mellatec.android.pro.R;

import java.util.ArrayList;

public class ShopUserReviewAdapter extends ArrayAdapter<ShopUserReview> {
	
	private LayoutInflater inflater;
	private String anonymousName;

	public ShopUserReviewAdapter(Context context, ArrayList<ShopUserReview> reviews) {
		// The resource id 0 is never used for inflation, since getView inflates its own layout.
		super(context, 0, reviews);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resolved once as the fallback name for reviews without a user name.
		this.anonymousName = getContext().getString(R.string.anonymousUser);
	}

	@Override
	public long getItemId(int position) {
		ShopUserReview review = getItem(position);
		return review.userreviewId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopUserReview r = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_detail_userreview_item, null);
		}
		{
			// A rating of 40 becomes 2.0 stars and "40 %"; zero or less hides both views.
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
			// Splits year-month-day on hyphens and prints the parts in reverse, giving "name,
			// DD.MM.YYYY".
			String[] dateSplit = r.creationDate.split("-");
			String user = r.identityUsername;
			if(TextUtils.isEmpty(user))
				user = anonymousName;
			userTextView.setText(String.format("%s, %s.%s.%s",  user, dateSplit[2], dateSplit[1], dateSplit[0]));
		}
		((TextView)convertView.findViewById(R.id.reviewTitle)).setText(r.headline);
		{
			final TextView summaryTextView = (TextView)convertView.findViewById(R.id.summary);

			// Text is cleared in the else branch so a recycled row does not keep an earlier
			// comment.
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
