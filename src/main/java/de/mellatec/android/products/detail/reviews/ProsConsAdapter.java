/*
 * Lists the pro or con points from one review or from all reviews of a product, one point per row,
 * each with the name of the reviewer it came from. The load methods split each review's pros and
 * cons text into points and fill two pairs of index-aligned lists: a point list and a matching
 * review list. showPros chooses which pair getCount, getItem, getReview and getView read.
 * setShowPros switches the pair, redraws, and toggles the empty-message views under the root view
 * passed to setRootView.
 */
package de.mellatec.android.products.detail.reviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.product.model.Review;

import java.util.ArrayList;
import java.util.List;

public class ProsConsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> pros, cons;
	/**
	 * Each entry here is the review that produced the point at the same index in pros or cons, so
	 * the paired lists must grow together.
	 */
	private List<Review> prosReviews, consReviews;
	boolean showPros = true;
	private View rootView;

	public ProsConsAdapter(Context context, Product product) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadProduct(product);
	}

	public ProsConsAdapter(LayoutInflater inflater, Product product) {
		this.inflater = inflater;
		loadProduct(product);
	}

	public ProsConsAdapter(LayoutInflater inflater, Review review) {
		this.inflater = inflater;
		loadReview(review);
	}

	public void loadProduct(Product product) {
		// Fresh lists are created before the empty checks, so reloading with null or a product
		// without reviews leaves an empty adapter instead of stale points.
		pros = new ArrayList<String>();
		prosReviews = new ArrayList<Review>();
		cons = new ArrayList<String>();
		consReviews = new ArrayList<Review>();

		if(product == null || product.reviews == null || product.reviews.size() <= 0)
			return;

		addAllPros(product);
		addAllCons(product);
	}

	public void loadReview(Review review) {
		pros = new ArrayList<String>();
		prosReviews = new ArrayList<Review>();
		cons = new ArrayList<String>();
		consReviews = new ArrayList<Review>();

		if(review == null)
			return;

		addPros(review);
		addCons(review);
	}

	private void addAllPros(Product product) {
		for(Review review: product.reviews)
			addPros(review);
	}

	private void addPros(Review review) {
		if(!TextUtils.isEmpty(review.pros)) {
			// Points are separated by space-semicolon-space: "light ; cheap" yields two pros, both
			// mapped to the same review.
			final String[] prosList = review.pros.split(" ; ");			
			for(String pro: prosList) {
				pros.add(pro);
				prosReviews.add(review);
			}
		}
	}

	private void addAllCons(Product product) {
		for(Review review: product.reviews)
			addCons(review);
	}

	private void addCons(Review review) {
		if(!TextUtils.isEmpty(review.cons)) {
			final String[] consList = review.cons.split(" ; ");
			for(String con: consList) {
				cons.add(con);
				consReviews.add(review);
			}
		}
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public void setShowPros(boolean showPros) {
		// Returns early when nothing changes, so the empty messages are only touched on a real
		// switch.
		if(this.showPros == showPros)
			return;

		this.showPros = showPros;
		notifyDataSetChanged();

		if(rootView == null)
			return;

		// Only the message matching the side being shown is made visible; the other is set to
		// GONE.
		if(showPros) {
			rootView.findViewById(R.id.consEmptyMessage).setVisibility(View.GONE);
			rootView.findViewById(R.id.prosEmptyMessage).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.prosEmptyMessage).setVisibility(View.GONE);
			rootView.findViewById(R.id.consEmptyMessage).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return showPros?pros.size():cons.size();
	}

	@Override
	public Object getItem(int position) {
		return showPros?pros.get(position):cons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Review getReview(int position) {
		return showPros?prosReviews.get(position):consReviews.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Each call inflates a fresh view from the pros or cons layout instead of reusing
		// convertView.
		if(showPros) {
			String review = pros.get(position);
			view = inflater.inflate(R.layout.product_detail_long_review_pros_item, null);
			((TextView)view.findViewById(R.id.pros_and_cons)).setText(review);
			String reviewer = prosReviews.get(position).reviewer_name;
			((TextView)view.findViewById(R.id.pros_and_cons_reviewer)).setText(reviewer);
		} else {
			String review = cons.get(position);
			view = inflater.inflate(R.layout.product_detail_long_review_cons_item, null);
			((TextView)view.findViewById(R.id.pros_and_cons)).setText(review);
			String reviewer = consReviews.get(position).reviewer_name;
			((TextView)view.findViewById(R.id.pros_and_cons_reviewer)).setText(reviewer);
		}

		return view;
	}
}
