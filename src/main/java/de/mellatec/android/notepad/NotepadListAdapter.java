/*
 * Fills a list view with the products stored in ProductRepository, one row per product with name,
 * price, rating, image and price-alarm state. The list is fetched in the constructor and fetched
 * again in each notifyDataSetChanged call, so callers refresh the rows by calling that method
 * after changing the repository. getView reuses recycled rows when the list view supplies them.
 */
package de.mellatec.android.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.ui.RatingBarHelper;
import de.mellatec.android.util.Utils;

import java.util.List;

/**
 * Adapter to populate the list of products kept on the notepad.
 */
public class NotepadListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Snapshot taken from the repository. Each refresh replaces it rather than updating it, and
	 * getProducts returns the current one.
	 */
	protected List<Product> products;
	private LayoutInflater inflater;

	public NotepadListAdapter(Context context, LayoutInflater inflater) {
		this.inflater = inflater;
		this.context = context;

		products = ProductRepository.getInstance(context.getApplicationContext()).getAllProducts();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are product ids, so an id follows its product and not its position.
		return products.get(position).product_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates a row only when no recycled view is given. A recycled row keeps the visibility
		// it had before, so each alarm branch below sets every visibility it depends on.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.notepad_item_layout, null);
		}

		TextView productNameTextView = (TextView) vi.findViewById(R.id.noticed_prodcut);
		Product product = products.get(position);
		productNameTextView.setText(product.getFullName());
		TextView price = ((TextView) vi.findViewById(R.id.product_priceAb));
		price.setText(Utils.getProductPrice(context, product));

        TextView priceExtraLabel = (TextView)vi.findViewById(R.id.price_extra_label);
        // Some row layouts have no separate price label. In that case the alarm text is built from
        // a formatted string resource instead.
        boolean hasPriceExtraLabel = priceExtraLabel != null;
        TextView priceExtra = (TextView) vi.findViewById(R.id.price_extra);
        // Shown by default, because a recycled row may have hidden these views in the no-alarm
        // branch.
        priceExtra.setVisibility(View.VISIBLE);
        View priceAlarmIcon = vi.findViewById(R.id.priceAlarmIcon);
        priceAlarmIcon.setVisibility(View.VISIBLE);
        // Three cases. A reached alarm shows a fixed message. A set alarm shows its threshold,
        // with a shipping note when it includes shipping. With no alarm, the text and the icon are
        // hidden.
        if (product.isRegisteredForPriceAlarm && product.isPriceAlarmReached()) {
            if (hasPriceExtraLabel) {
                priceExtraLabel.setVisibility(View.INVISIBLE);
            }
            priceExtra.setVisibility(View.VISIBLE);
            priceExtra.setText(context.getString(R.string.priceAlarmReached));
        } else if (product.isRegisteredForPriceAlarm) {
            String priceAlarmText;
            if (hasPriceExtraLabel) {
                // The threshold is cast to int before formatting, so any fractional part is
                // dropped; for example, 99.9 is passed on as 99.
                priceAlarmText = Utils.formatPrice(context, (int)product.priceThreshold);
                priceExtraLabel.setVisibility(View.VISIBLE);
            } else {
                priceAlarmText = context.getString(R.string.priceAlarmAtArg, Utils.formatPrice(context, (int)product.priceThreshold));
            }
            if (product.isPriceAlarmWithShipping) {
                priceAlarmText += " " + context.getString(R.string.inclShippingCosts);
            }
            priceExtra.setVisibility(View.VISIBLE);
            priceExtra.setText(priceAlarmText);
        } else {
            if (hasPriceExtraLabel) {
                priceExtraLabel.setVisibility(View.INVISIBLE);
            }
            priceExtra.setVisibility(View.GONE);
            priceAlarmIcon.setVisibility(View.GONE);
        }
		// Fills the rating stars and the rating count from the product.
		RatingBarHelper.setRatingBarAndCountFromProduct(
                (RatingBar)vi.findViewById(R.id.ratingBar),
                (TextView) vi.findViewById(R.id.ratingValue), product);

		ImageView thumb_image = (ImageView) vi.findViewById(R.id.product_image); // thumb image
		// Picasso loads the large image asynchronously into the thumbnail view.
		Picasso.with(context).load(product.image_url_large) // thumb url
				.into(thumb_image);

		return vi;

	}

	/**
	 * Return a list of all products kept on the notepad.
	 * 
	 * @return a list of all products kept on the notepad.
	 */
	public List<Product> getProducts() {
		return products;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Fetches the list again before notifying, so getCount and getView read the current
		// repository contents.
		products = ProductRepository.getInstance(context.getApplicationContext()).getAllProducts();
		super.notifyDataSetChanged();
	}
}
