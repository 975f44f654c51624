/*
 * Shows one offer with its details. When a product is known and the layout has room, it also shows
 * that product's other offers beside it. handleIntent takes the offer either from a parcelled
 * Offer extra or from an id in a view URI or extra; for an id, OfferCallback loads the offer from
 * the syndication API and takes the first result. showOffer stores the offer in a field that
 * buildShareIntent, showFragments and showOfferDetails all read, so it must be set before they
 * run. Picking another offer in the list comes back through onOfferSelected, which updates that
 * field, the share intent and the visible details fragment.
 */
package de.mellatec.android.offers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferDetailsActivity extends MellatecActivity
implements OfferSelectionListener, OfferChoiceListener
{
	/**
	 * Created in showFragments and given each new offer; null until the details container has been
	 * filled.
	 */
	private OfferDetailFragment detailsFragment;
	/**
	 * Stays null when there is no offer list container or no product, and updateOfferList then
	 * does nothing.
	 */
	private ProductOffersFragment offersFragment;
	private Offer offer;
	private Product product;
	/**
	 * Set when the menu is created; updateShareIntent ignores calls made before then.
	 */
	private ShareActionProvider shareActionProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.actionbar_offerdetailsactivity, menu);

		MenuItem shareItem = menu.findItem(R.id.menu_share_offer);
		if (shareItem != null) {
			shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The share intent is rebuilt each time the menu is prepared, so it follows the current
		// offer.
		updateShareIntent(buildShareIntent());

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_share_offer:
				// Only logs the share link as an analytics event; returning false lets normal menu
				// handling continue.
				Bundle shareExtras = buildShareIntent().getExtras();
				String shareLink = shareExtras != null ? shareExtras.getString(
						Intent.EXTRA_TEXT) : null;
				AnalyticsTracker.getInstance().sendEvent(this,
						"Teilen",
						"Angebot teilen", shareLink, null);
				return false;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private Intent buildShareIntent() {
		Intent shareText = new Intent(Intent.ACTION_SEND);
		shareText.setType("text/plain");

		// Before an offer is known, the intent has only its type and no extras.
		if (offer == null) return shareText;

		String title = offer.getFullName();
		String shareBody = getString(R.string.shareOfferTemplate, title, offer.shop, offer.clickout_link);
		String shareSubject = getString(R.string.shareOfferSubjectTemplate, title);
		shareText.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		shareText.putExtra(Intent.EXTRA_TEXT, shareBody);
		// EXTRA_HTML_TEXT exists from Jelly Bean on, and is added only when the HTML template
		// gives non-empty text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			String shareBodyHtml = getString(R.string.shareOfferHtmlTemplate,
					title, offer.shop, offer.clickout_link);
			if (!TextUtils.isEmpty(shareBodyHtml)) {
				shareText.putExtra(Intent.EXTRA_HTML_TEXT, shareBodyHtml);
			}
		}
		return shareText;
	}

	private void updateShareIntent(Intent shareIntent) {
		if (shareActionProvider != null) {
			shareActionProvider.setShareIntent(shareIntent);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.offer_activity;
	}

	private void showFragments(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();

		// Does nothing in layouts without a details container. A non-null savedInstanceState also
		// skips building; showOfferDetails always passes null.
		if (findViewById(R.id.offerDetailsFragment) != null) {
			// Only create a new Fragment if we don't have one already
			if (savedInstanceState != null) return;

			View offerListContainer = findViewById(R.id.offerListFragment);
			if (offerListContainer != null) {
				if (product != null) {
					Fragment offerListFragment = fm.findFragmentById(R.id.offerListFragment);
					// A non-empty tag on the list container selects the small offer cell layout.
					if (!TextUtils.isEmpty((String) offerListContainer.getTag())) {
						offersFragment = ProductOffersFragment.forProductWithLayout(product, R.layout.offer_cell_small);
					} else {
						offersFragment = ProductOffersFragment.forProduct(product);
					}
					// An existing fragment that is visible is kept, and the newly created one is
					// then not attached.
					if (offerListFragment == null)
						fm.beginTransaction().add(R.id.offerListFragment, offersFragment).commit();
					else if (!offerListFragment.isVisible())
						fm.beginTransaction().replace(R.id.offerListFragment, offersFragment).commit();
				} else {
					offerListContainer.setVisibility(View.GONE);
				}
			}

			Fragment offerDetailsFragment = fm.findFragmentById(R.id.offerDetailsFragment);
			// Reads offer, which showOffer assigns before this runs.
			detailsFragment = OfferDetailFragment.forOffer(offer.offer_id);

			if (offerDetailsFragment == null)
				fm.beginTransaction().add(R.id.offerDetailsFragment, detailsFragment).commit();
			else if (!offerDetailsFragment.isVisible())
				fm.beginTransaction().replace(R.id.offerDetailsFragment, detailsFragment).commit();

			// Runs the commits now so the details fragment is attached before showOfferDetails
			// hands it the offer.
			fm.executePendingTransactions();
		}
	}

	public static void start(Context context, long offerId) {
		context.startActivity(createIntent(context, offerId));
	}

	public static Intent createIntent(Context from, long offerId) {
		return createIntent(from, buildOfferUri(offerId));
	}

	public static Uri buildOfferUri(long offerId) {
		Uri.Builder builder = Uri.parse("content://de.mellatec.android")
				.buildUpon()
				.appendPath("offer")
				.appendPath(String.valueOf(offerId));
		return builder.build();

	}

	public static Intent createIntent(Context from, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				uri,
				from, OfferDetailsActivity.class);
		return intent;
	}

	public static Intent createIntent(Context from, Product product, Offer offer) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(from, OfferDetailsActivity.class);
		intent.putExtra("OfferDetailsActivity.Product", product);
		intent.putExtra("OfferDetailsActivity.Offer", offer);
		return intent;
	}

	@Override
	public boolean handleIntent(Intent intent) {
		if (intent == null) return false;

		super.handleIntent(intent);

		Log.v(getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));

		// An Offer extra takes precedence over any URI. The product extra is read even when the
		// offer turns out null, and false is then returned.
		if (intent.hasExtra("OfferDetailsActivity.Offer")) {
			Offer intentOffer = intent.getParcelableExtra("OfferDetailsActivity.Offer");

			if (intent.hasExtra("OfferDetailsActivity.Product")) {
				product = intent.getParcelableExtra("OfferDetailsActivity.Product");
			}

			if (intentOffer == null) return false;

			showOffer(intentOffer);

			return true;
		} else if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_VIEW)) {
			String offerId = null;
			Uri uri = intent.getData();
			// The offerid extra is used only when the URI is absent or empty; a URI that matches
			// neither prefix yields no id.
			if (uri != null && !TextUtils.isEmpty(uri.toString())) {
				if (uri.toString().startsWith("app://de.mellatec.android.pro/show/angebot")) {
					offerId = intent.getData().getLastPathSegment();
				} else if (uri.toString().startsWith("content://de.mellatec.android") && uri.getPathSegments().size() == 2) {
					offerId = intent.getData().getLastPathSegment();
				}
			} else if (intent.hasExtra("offerid") && !TextUtils.isEmpty(intent.getStringExtra("offerid")) ) {
				offerId = intent.getStringExtra("offerid");
			}

			if (TextUtils.isEmpty(offerId)) return false;

			loadOffer(offerId);

			return true;
		}

		return false;
	}

	private void loadOffer(String offerId) {
		showLoading();
		OfferCallback callback = new OfferCallback();
		SyndicationRestAdapter.getSyndicationApi(this).getOffer(offerId).enqueue(callback);
	}

	public class OfferCallback implements Callback<ArrayList<Offer>> {
		@Override
		public void onResponse(Call<ArrayList<Offer>> call, Response<ArrayList<Offer>> response) {
			if (response.isSuccessful()) {
				if (Utils.isActivityGone(OfferDetailsActivity.this)) return;
				hideLoading();

				ArrayList<Offer> offers = response.body();
				// Only the first offer of the response is shown; an empty result shows a toast and
				// keeps the current screen.
				if (offers == null || offers.size() == 0) {
					Toast.makeText(OfferDetailsActivity.this, "Keine Angebotsdaten gefunden!", Toast.LENGTH_SHORT).show();
					return;
				}

				showOffer(offers.get(0));

			} else {
				// An unsuccessful HTTP response takes the failure path with a null throwable.
				onFailure(call, null);
			}
		}

		@Override
		public void onFailure(Call<ArrayList<Offer>> call, Throwable t) {
			if (Utils.isActivityGone(OfferDetailsActivity.this)) return;
			hideLoading();

			Toast.makeText(OfferDetailsActivity.this, "Fehler beim Abruf der Angebotsdaten!", Toast.LENGTH_SHORT).show();

			showReloadView(null);
		}
	}

	private void showOffer(Offer offer) {
		// Assigned first because showOfferDetails may build the fragments, and building them
		// reads this.offer.
		this.offer = offer;

		setActionBarTitle(offer.getFullName());

		showOfferDetails();

		updateOfferList();

		updateShareIntent(buildShareIntent());
	}

	private void updateOfferList() {
		// The list is refreshed only when the list fragment exists and the product has at least
		// one offer.
		if (product != null && product.offers != null && product.offers.size() > 0 && offersFragment != null) {
			offersFragment.setProduct(product);
		}
	}

	private void showOfferDetails() {
		// Fragments are built on first use, or when the details fragment is not visible, and are
		// then given the current offer.
		if (detailsFragment == null || !detailsFragment.isVisible()) {
			showFragments(null);
		}
		detailsFragment.accept(offer);
	}

	@Override
	protected boolean performRefresh() {
		// Re-runs the intent the activity was started with, so an offer that arrived as an id is
		// loaded again.
		handleIntent(getIntent());
		return true;
	}

	@Override
	public void onOfferLoaded(Offer offer) {
		setActionBarTitle(offer.getFullName());
	}

	@Override
	public void onOfferSelected(Offer offer) {
		// Does not rebuild fragments; a details fragment that is not visible keeps its old offer
		// until showOfferDetails runs.
		this.offer = offer;

		updateShareIntent(buildShareIntent());

		if (detailsFragment != null && detailsFragment.isVisible())
			detailsFragment.accept(offer);
	}

}
