/*
 * Shows the offer list of one product, whose id arrives as a long ARG_PRODUCT extra on a view
 * intent. The id is wrapped in an otherwise empty Product and handed to the offers fragment that
 * the layout declares.
 */
package de.mellatec.android.offers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;

public class ProductOfferListActivity extends MellatecActivity {
	private ProductOffersFragment offersFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, since the layout is set directly just below.
		inflateMainLayout = false;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_offer_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) setToolbar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The fragment comes from the layout and must be found before handleIntent uses it.
		offersFragment = (ProductOffersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_offerlist);

		handleIntent(getIntent());
	}

	@Override
	public boolean handleIntent(Intent intent) {
		if (intent == null) return false;

		Log.v(getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// A view intent without ARG_PRODUCT is rejected, and the fragment is left unchanged.
			if (!intent.hasExtra("ARG_PRODUCT")) return false;

			long productId = intent.getExtras().getLong("ARG_PRODUCT");
			Product product = new Product();
			product.product_id = productId;
			offersFragment.setProduct(product);

			return true;
		}

		return false;
	}

	@Override
	protected boolean performRefresh() {
		handleIntent(getIntent());
		return true;
	}

	@Override
	protected int getContentLayoutId() {
		// Zero, as the content view is set directly in onCreate.
		return 0;
	}
}
