/*
 * Shows one product whose id is read from a view intent's URI, and drives its watchlist and
 * price-alarm buttons in a floating action menu. handleIntent passes the parsed id to the embedded
 * ProductFragment, and the product later arrives through onProductUpdated or onPriceAlarmChanged.
 * Those callbacks store it, refresh the title and share intent, and recompute the buttons. Button
 * state is taken from whether the intent's id exists in ProductRepository, so it is read again on
 * resume and after each watchlist toggle. A dim overlay, the back key and up navigation follow the
 * menu's expanded state.
 */
package de.mellatec.android.products;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.SupportFloatingActionsMenu;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.categories.CategoryProductOfferActivity;
import de.mellatec.android.mobileapi.MobileApiRequestManager;
import de.mellatec.android.pricealarm.PriceAlarmDialog;
import de.mellatec.android.pricealarm.PriceAlarmListener;
import de.mellatec.android.pro.R;
import de.mellatec.android.rating.RatingPrompt;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import xyz.sahildave.widget.SearchViewLayout;

public class ProductActivity extends MellatecActivity implements PriceAlarmListener, ProductUpdateListener {
	private ProductFragment productFragment;
	FloatingActionButton memoFab;
	private FloatingActionButton priceAlarmFab;

	/* Action bar */
	private ShareActionProvider shareProvider;
	/**
	 * Latest known product. It comes from a callback, or from the stored copy read in
	 * updateActionButtons, and is null until one arrives or after a new intent.
	 */
	private Product product;

	public static void start(Context context, long productId, String viewRef) {
		context.startActivity(intentFor(context, productId, viewRef));
	}

	public static Intent intentFor(Context context, long productId, String viewRef) {
		return intentFor(context, productUri(productId), viewRef);
	}

	public static Intent intentFor(Context context, Uri productUri, String viewRef) {
		Intent intent = new Intent(Intent.ACTION_VIEW, productUri, context, ProductActivity.class);
		intent.putExtra("viewRef", viewRef);
		return intent;
	}

	public static Uri productUri(long id) {
		return Uri
				.parse("app://de.mellatec.android.pro/products")
				.buildUpon().appendPath(String.valueOf(id)).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.inflateMainLayout = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setToolbar(toolbar);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final SearchViewLayout searchViewLayout = (SearchViewLayout) findViewById(R.id.search_view);
		if (searchViewLayout != null) {
			setupSearchViewLayout(searchViewLayout);
			enableRevealMode(searchViewLayout);
		}

		// handleIntent calls loadProduct on this without a null check, so the layout must contain
		// fragment_product.
		productFragment = (ProductFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_product);

		final SupportFloatingActionsMenu fabMenu = (SupportFloatingActionsMenu) findViewById(R.id.fab);
		final View dimView = findViewById(R.id.fab_dim);

		memoFab = (FloatingActionButton) findViewById(R.id.fab_memo);
		// Each button carries its label TextView as a tag under fab_label. Making the labels
		// clickable lets them share the button listeners set below.
		final TextView memoLabel = (TextView) memoFab.getTag(R.id.fab_label);
		memoLabel.setClickable(true);

		priceAlarmFab = (FloatingActionButton) findViewById(R.id.fab_pricealarm);
		final TextView priceAlarmLabel = (TextView) priceAlarmFab.getTag(R.id.fab_label);
		priceAlarmLabel.setClickable(true);

		// The dim view is shown when the menu expands and faded out when it collapses; tapping it
		// collapses the menu.
		dimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabMenu.collapse();
			}
		});
		fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				dimView.setVisibility(View.VISIBLE);
				showView(dimView);
			}

			@Override
			public void onMenuCollapsed() {
				hideView(dimView);
			}
		});

		// Toggles watchlist membership, using the repository as the record of truth. Removing
		// deletes the stored product plus its server alert: true for a price alarm, false for a
		// price trend. Adding saves the product, awards 4 rating points and registers a price
		// trend when trends are enabled.
		final View.OnClickListener memoOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product == null) {
					return;
				}
				if (isInWatchlist(product)) {
					ProductRepository.getInstance(getApplicationContext()).deleteProduct(product);
					if (product.isRegisteredForPriceAlarm) {
						MobileApiRequestManager.getInstance().deleteAlert(
								ProductActivity.this,
								product,
								true
						);
					} else if (product.isRegisteredForPriceTrend) {
						MobileApiRequestManager.getInstance().deleteAlert(
								ProductActivity.this,
								product,
								false
						);
					}
					AnalyticsTracker.getInstance().sendEvent(ProductActivity.this, "Merkzettel", "Gelöscht", null, null);
				} else {
					RatingPrompt.getInstance().addPoints(ProductActivity.this, 4);
					ProductRepository.getInstance(getApplicationContext()).saveProduct(product);
					if (Utils.isPriceTrendEnabled(ProductActivity.this)) {
						MobileApiRequestManager.getInstance().createPriceTrend(ProductActivity.this, product);
					}
					AnalyticsTracker.getInstance().sendEvent(ProductActivity.this, "Merkzettel", "Hinzugefügt", null, null);
				}
				// Redraws icons and titles from the repository state that was just changed.
				updateActionButtons();
			}
		};
		memoFab.setOnClickListener(memoOnClick);
		memoLabel.setOnClickListener(memoOnClick);

		final View.OnClickListener priceAlarmOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product == null) {
					return;
				}

				PriceAlarmDialog.newInstance(product).show(
						getSupportFragmentManager(),
						"priceAlarmDialog"
				);
			}
		};
		priceAlarmFab.setOnClickListener(priceAlarmOnClick);
		priceAlarmLabel.setOnClickListener(priceAlarmOnClick);

		handleIntent(getIntent());
	}

	@Override
	protected int getContentLayoutId() {
		// No content layout id is supplied, because onCreate sets activity_product directly.
		return 0;
	}

	@Override
	public void onBackPressed() {
		final SupportFloatingActionsMenu fabMenu = (SupportFloatingActionsMenu) findViewById(R.id.fab);
		// While the menu is expanded, back only collapses it and does not leave the activity.
		if (null != fabMenu && fabMenu.isExpanded()) {
			fabMenu.collapse();
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets later getIntent() calls, in updateActionButtons and performRefresh, read the
		// new product id. The previous product is dropped, so until the new one has loaded the
		// buttons follow the new id's stored copy, if any, and act on nothing else.
		setIntent(intent);
		product = null;
		handleIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.actionbar_productactivity, menu);

		MenuItem shareItem = menu.findItem(R.id.menu_share_product);
		if (shareItem != null) {
			shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// A null parent intent leaves the home action to the base class.
				final Intent upIntent = getParentIntent();
				if (upIntent == null) {
					return super.onOptionsItemSelected(item);
				} else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					// This activity is NOT part of this app's task, so create a
					// new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder.create(this)
							// Add all of this activity's parents to the back
							// stack
							.addNextIntentWithParentStack(upIntent)
									// Navigate up to the closest parent
							.startActivities();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					onBackPressed();
				}
				return true;

			case R.id.menu_share_product:
				// The intent is built only to read its text for the analytics label, which is
				// empty when product is null. Returning false lets normal menu handling continue.
				Intent shareIntent = buildShareIntent(product);
				String label = shareIntent != null && shareIntent.hasExtra(Intent.EXTRA_TEXT) ? shareIntent
						.getExtras().getString(Intent.EXTRA_TEXT) : "";
				AnalyticsTracker.getInstance().sendEvent(this, "Teilen", "Produkt teilen", label, null);
				return false;

			case R.id.menu_open_category:
				startActivity(getCategoryIntent());
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public Intent getCategoryIntent() {
		final Intent i = new Intent(this, CategoryProductOfferActivity.class);
		// Without a product, or when category_id is 0, the intent opens the category screen with
		// no extras filled.
		if (product != null && product.category_id != 0) {
			CategoryProductOfferActivity.fillIntent(this,
					i,
					product.category_id,
					product.category,
					null,
					"product-category");
		}
		return i;
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateActionButtons();
	}

	/**
	 * Watchlist state comes from looking up the intent's id, not from the product field. The field
	 * is filled from the stored copy only while it is still null. In the saved branch, product is
	 * therefore non-null: either it was already set, or it was just loaded with the same id that
	 * isSaved found.
	 */
	private void updateActionButtons() {
		Long productId = parseProductId(getIntent());
		boolean isInWatchlist = isSaved(productId);

		if (product == null) {
			product = loadProduct(productId);
		}

		// An unsaved product always shows both buttons as unset. A saved one shows the alarm as
		// set only when isRegisteredForPriceAlarm is true.
		if (!isInWatchlist) {
			memoFab.setIcon(R.drawable.ic_action_memo_unset);
			memoFab.setTitle(getString(R.string.notepad_set_actionitem));
			priceAlarmFab.setIcon(R.drawable.ic_action_pricealarm_unset);
			priceAlarmFab.setTitle(getString(R.string.pricealarm_set_actionitem));
		} else {
			memoFab.setIcon(R.drawable.ic_action_memo);
			memoFab.setTitle(getString(R.string.notepad_unset_actionitem));
			if (product.isRegisteredForPriceAlarm) {
				priceAlarmFab.setIcon(R.drawable.ic_action_pricealarm);
				priceAlarmFab.setTitle(getString(R.string.pricealarm_edit_actionitem));
			} else {
				priceAlarmFab.setIcon(R.drawable.ic_action_pricealarm_unset);
				priceAlarmFab.setTitle(getString(R.string.pricealarm_set_actionitem));
			}
		}
	}

	private void showView(final View v) {
		v.setVisibility(View.VISIBLE);
		// API 14 and later use a property animation on a hardware layer. setListener(null) removes
		// the end listener that hideView installs, which would otherwise set the view GONE when
		// the fade-in ends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewCompat.animate(v).alpha(1f).withLayer().setListener(null).start();
		} else {
			Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_in);
			animation.setDuration(200);
			v.startAnimation(animation);
		}
	}

	private void hideView(final View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Only onAnimationEnd hides the view, so a cancelled fade leaves visibility unchanged.
			ViewCompat.animate(v).alpha(0f).withLayer().setListener(new ViewPropertyAnimatorListener() {
				@Override
				public void onAnimationEnd(View view) {
					view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(View view) {
				}

				@Override
				public void onAnimationStart(View view) {
				}
			}).start();
		} else {
			Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_out);
			animation.setDuration(200);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			v.startAnimation(animation);
		}
	}

	/**
	 * Looks the product up by its own product_id, whereas isSaved uses the id parsed from the
	 * intent.
	 */
	private boolean isInWatchlist(Product product) {
		return findProduct(product) != null;
	}

	private Product findProduct(Product product) {
		if (product == null) {
			return null;
		}
		return loadProduct(product.product_id);
	}

	private boolean isSaved(Long productId) {
		return loadProduct(productId) != null;
	}

	/**
	 * A null id returns null without touching the repository. Otherwise the repository result is
	 * returned, which is null when the product is not stored.
	 */
	private Product loadProduct(Long productId) {
		if (productId == null) {
			return null;
		}
		return ProductRepository.getInstance(getApplicationContext()).findProductById(productId);
	}

	@Override
	protected boolean performRefresh() {
		handleIntent(getIntent());
		return true;
	}

	/* Share Intent */
	private Intent buildShareIntent(Product newProduct) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (newProduct == null) {
			return intent;
		}
		String productName = newProduct.getFullName();
		String text = getString(R.string.shareProductTemplate, productName, newProduct.product_url);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareProductSubjectTemplate, productName));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// EXTRA_HTML_TEXT is only added on API 16 and later, and only when the HTML template is
		// non-empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			String textHtml = getString(R.string.shareProductHtmlTemplate, productName, newProduct.product_url);
			if (!TextUtils.isEmpty(textHtml))
				intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(textHtml));
		}
		return intent;
	}

	private void updateShareIntent(Intent intent) {
		// Before the options menu has been created the provider is null and this intent is
		// dropped. The share action then gets an intent only from a later update.
		if (shareProvider != null)
			shareProvider.setShareIntent(intent);
	}

	@Override
	public boolean handleIntent(Intent intent) {
		if (intent == null) {
			return false;
		}
		Log.v(getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));
		// Only a parsable id reaches the fragment. Anything else returns false and loads nothing.
		Long productId = parseProductId(intent);
		if (null != productId) {
			productFragment.loadProduct(productId);
			return true;
		}
		return false;
	}

	/**
	 * Accepts only ACTION_VIEW intents whose URI starts with one of three product prefixes. For
	 * .../products/12345-some-name the last segment yields 12345, and for .../products/678.html it
	 * yields 678, with the dash checked first. A segment with neither is parsed whole, and a
	 * non-numeric result gives null.
	 */
	private Long parseProductId(Intent intent) {
		if (intent == null) {
			return null;
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			final Uri data = intent.getData();
			if (data != null
					&& !TextUtils.isEmpty(data.toString())
					&& (data.toString().startsWith("app://de.mellatec.android.pro/products")
							|| data.toString().startsWith("http://www.pricecompare.example/products")
							|| data.toString().startsWith("https://www.pricecompare.example/products"))) {
				String productId = data.getLastPathSegment();
				if (!TextUtils.isEmpty(productId)) {
					// the id is the part of the last segment before a '-' or '.htm'
					int dashPos = productId.indexOf("-");
					int dotPos = productId.indexOf(".htm");
					if (dashPos > -1) {
						productId = productId.substring(0, dashPos);
					} else if (dotPos > -1) {
						productId = productId.substring(0, dotPos);
					}
					try {
						return Long.parseLong(productId);
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}
		return null;
	}

	/* Product Update Callback */

	@Override
	public void onProductUpdated(Product newProduct) {
		// A null update is ignored, so the previous product and button state stay.
		if (newProduct == null) {
			return;
		}
		// The new product is stored before the buttons are recomputed, so updateActionButtons sees its
		// alarm flags.
		product = newProduct;
		ProductRepository.getInstance(getApplicationContext()).copyAlarmState(newProduct);
		setCollapsingToolbarTitle(newProduct.getFullName());
		updateShareIntent(buildShareIntent(newProduct));
		updateActionButtons();
	}

	/* Price Alarm Changed Callback */

	@Override
	public void onPriceAlarmChanged(Product newProduct) {
		// Unlike onProductUpdated, this leaves the repository and toolbar title alone. The chart
		// is redrawn with -1 only when the fragment reports isInLayout().
		if (newProduct != null) {
			product = newProduct;
			updateActionButtons();
			updateShareIntent(buildShareIntent(newProduct));
			if (productFragment != null && productFragment.isInLayout()) {
				productFragment.redrawPriceChart(-1);
			}
		}
	}
}
