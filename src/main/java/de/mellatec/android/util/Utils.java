/*
 * Static helpers shared across screens. They build price and shipping text from Product and Offer
 * fields, show confirm and browser dialogs, keep the sort option and display flags in the default
 * SharedPreferences, and start a barcode scan behind a camera permission check. They also fit list
 * and grid heights to their content, flash highlights on item backgrounds, and build image URLs
 * and filter labels. Price text flows from the total-price preference through
 * getDisplayedProductPrice or getDisplayedOfferPrice into computeOfferPrice, and then into
 * formatPrice. The static fields hold the sort key, the default and the value array, plus
 * sortLabels, which getSortOption fills on its first call.
 */
package de.mellatec.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.integration.android.IntentIntegrator;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.scanner.BarcodeCaptureActivity;
import de.mellatec.android.suggest.model.CategorySuggest;
import de.mellatec.android.suggest.model.ProductSuggest;
import de.mellatec.android.suggest.model.Suggest;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.search.model.FilterKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	
	/**
	 * Preference key under which the chosen sort value is stored; getSortOption reads it and
	 * saveSortOption writes it.
	 */
	static protected String sortOptionKey = "de.mellatec.android.offerlist.currentsortoption";
	/**
	 * Fallback sort value. It has to be one of sortValues, otherwise getSortOption treats it as
	 * unknown and writes it back on every call.
	 */
	static protected String defaultSortOption = "price";
	/**
	 * Display labels parallel to sortValues, index for index. The array is null until
	 * getSortOption first builds it from string resources, so readers need that call first.
	 */
	static public String[] sortLabels;
	/**
	 * Sort values accepted from preferences. indexOfSortKey searches this array, and each index
	 * lines up with sortLabels.
	 */
	static public String[] sortValues = { "price", "total_price", "shop_userreview_rating" };

	/**
	 * Parses the markup and returns only its text content, so tags are dropped and entities are
	 * decoded.
	 */
	public static String stripHtml(String html) {
		return Html.fromHtml(html).toString();
	}

	/**
	 * Concatenates a first and last name if the first name is not yet included in the last name.
	 * 
	 * @param firstName
	 *            May be null.
	 * @param lastName
	 *            Must not be null.
	 * @return Concatenated names.
	 */
	public static String joinNames(String firstName, String lastName) {
		// A null last name is rejected up front; a null or empty first name just yields the last
		// name alone.
		if (lastName == null) {
			throw new IllegalArgumentException("name");
		}
		String result = "";
		// Case-insensitive prefix test that needs a trailing space. With first "ab", last "Ab Cd"
		// returns "Ab Cd" unchanged, while last "Abc" gives "ab Abc" because no space follows the
		// match.
		if (firstName != null && firstName.length() > 0 && !lastName.toLowerCase().startsWith(firstName.toLowerCase() + " ")) {
			result = firstName + " ";
		}
		result += lastName;
		
		
		return result;
	}
	
	/**
	 * Asks for confirmation before the URL is opened outside the app. The message embeds the URL,
	 * and only the positive button opens it.
	 */
	public static void showOpenInBrowserDialog(final Context c, final String url) {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Utils.openUrl(c, url);
					break;
				default:
					break;
				}
				// Cancel runs after any button, so the dialog closes whichever one was pressed.
				dialog.cancel();
			}
		};
		DialogHelper.createDialogFromResources(R.string.okButton, R.string.cancelButton, String.format(c.getString(R.string.shouldOpenInBrowser), url), R.string.hint,
				c, onClickListener);
	}

	/**
	 * A null context or an empty URL returns quietly, so callers may pass unchecked values.
	 */
	public static void openUrl(Context c, String url) {
		if (c == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no app handles the URL; then nothing
		// is opened.
		try {
			c.startActivity(browserIntent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Formats with two decimals and then swaps the point for a comma: 12.5 becomes "12,50", a
	 * space and the EUR string. String.format uses the default locale, so where that locale
	 * already prints a comma the replace changes nothing.
	 */
	public static String formatPrice(Context c, float price) {
		return String.format("%.2f", price).replace(".", ",")
				+ " "
				+ c.getString(R.string.EUR);
	}

	/**
	 * Accepts either decimal separator: "3,99" is parsed as 3.99 and then formatted by
	 * formatPrice. Unparsable input comes back with its commas turned into points, and null or
	 * empty input gives null.
	 */
	public static String formatPriceString(Context c, String priceString) {
		if(TextUtils.isEmpty(priceString)){
			return null;
		}
		float price;
		try {
			priceString = priceString.replace(',', '.');
			price = Float.parseFloat(priceString);
		} catch (NumberFormatException e) {
			return priceString;
		}
		return formatPrice(c, price);
	}
	
	
	/**
	 * Returns true only when Play services report SUCCESS. Otherwise it shows the platform
	 * resolution dialog for a user-resolvable error, or logs for any other error, and returns
	 * false in both cases. That dialog reports back to the activity with 9000 as its request code.
	 */
	public static boolean checkPlayServices(Activity a) {
		if(a == null){
			return false;
		}
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(a);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else if (apiAvailability.isUserResolvableError(resultCode)) {
			apiAvailability.getErrorDialog(a, resultCode, 9000).show();
		} else {
			Log.i("bde.Utils", "This device is not supported.");
		}
		return false;
	}

	/**
	 * Opens the store page for a package through the market: scheme first. If no app handles that
	 * scheme, it falls back to the web store URL. The negative button only dismisses the dialog.
	 */
	public static void showAppMarketDialog(final Context context, final String appPackageName, int titleResource,
			String message) {
		showConfirmDialog(context, titleResource, message, R.string.okButton, R.string.cancelButton, false,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
												+ appPackageName)));
						}
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}
	
	/**
	 * Builds a two-button dialog from resource IDs and shows it at once; the uppercase flag
	 * changes only the button captions.
	 */
	public static void showConfirmDialog(Context context, int titleResource, String message,
			int positiveButtonTextResource, int negativeButtonTextResource, boolean uppercase, DialogInterface.OnClickListener positiveButtonHandler, DialogInterface.OnClickListener negativeButtonHandler){
		AlertDialog.Builder b = createConfirmDialogBuilder(context, titleResource, positiveButtonTextResource, negativeButtonTextResource,
				uppercase, positiveButtonHandler, negativeButtonHandler);

		b.setMessage(message);

		// create and show alert dialog
		b.show();
	}

	/**
	 * Uses the blue alert dialog theme. With allCaps the captions are resolved to strings and
	 * upper-cased in the default locale; otherwise the resource IDs go straight to the builder.
	 */
	private static AlertDialog.Builder createConfirmDialogBuilder(Context context, int titleResource, int positiveButtonResource,
			int negativeButtonResource, boolean allCaps, DialogInterface.OnClickListener positiveButtonHandler, DialogInterface.OnClickListener negativeButtonHandler) {
		AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Theme_Mellatec_Blue_AlertDialog);
		b.setTitle(titleResource);
		if (allCaps) {
			String positive = context.getString(positiveButtonResource).toUpperCase();
			String negative = context.getString(negativeButtonResource).toUpperCase();
			b.setPositiveButton(positive, positiveButtonHandler);
			b.setNegativeButton(negative, negativeButtonHandler);
		} else {
			b.setPositiveButton(positiveButtonResource, positiveButtonHandler);
			b.setNegativeButton(negativeButtonResource, negativeButtonHandler);
		}
		return b;
	}
	
	/**
	 * Returns the stored sort value and repairs the preference on the way. An empty value, or one
	 * missing from sortValues, is replaced by the default and written back before it is returned.
	 * The first call also fills sortLabels, which needs a Context to resolve the strings.
	 */
	public static String getSortOption(Context context){
		if (sortLabels == null){
			sortLabels = new String[] { context.getString(R.string.price_asc), context.getString(R.string.totalprice_asc),
					context.getString(R.string.shopratings_desc) };
		}

		SharedPreferences prefs = getDefaultPreferences(context);
		String sortOption = prefs.getString(sortOptionKey, defaultSortOption);
		if(TextUtils.isEmpty(sortOption) || indexOfSortKey(sortOption) < 0){
			sortOption = defaultSortOption;
			saveSortOption(context, sortOption);
		}
		return sortOption;
	}
	
	/**
	 * Linear search over sortValues: "total_price" gives 1, while null, empty or unknown keys give
	 * -1.
	 */
	public static int indexOfSortKey(String key){
		if(!TextUtils.isEmpty(key)){
			for (int i = 0; i < sortValues.length; i++) {
				if(sortValues[i].equals(key)){
					return i;
				}
			}
		}
		return -1;
	}
	
	public static void saveSortOption(Context context, String sortOption){
		SharedPreferences prefs = getDefaultPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(sortOptionKey, sortOption);
		// commit writes synchronously, so the value is stored when this returns, unlike the apply
		// used in setPriceTrendEnabled.
		editor.commit();
	}
	
	public static String getProductPrice(Context context, Product product){
		// Formats the product price with the stored total-price preference.
		return Utils.getDisplayedProductPrice(context, product, Utils.isShowTotalPrice(context));
	}

	public static boolean isShowTotalPrice(Context context) {
		// False when the preference was never set, so prices show without shipping unless the user
		// turns this on.
		SharedPreferences settings = getDefaultPreferences(context);
		return settings.getBoolean("pref_displayTotalPrice", false);
	}

	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static String getDisplayedProductPrice(Context c, Product p, boolean showTotalPrice) {
		// Returns empty text when the context or product is missing, or when min_price is empty or
		// the literal "None".
		if (c == null || p == null || TextUtils.isEmpty(p.min_price) || "None".equals(p.min_price)) {
			Log.e("Utils", String.format("getDisplayedProductPrice: invalid parameters context (%s) or product (%s)", c, p));
			return "";
		}
		float productBasePrice = getProductMinPrice(c, p, showTotalPrice);
		// A product with fewer than two offers shows the plain price. Otherwise the price is
		// wrapped in the starting-at string: offer_count 3 and a price of 9.9 put "9,90" and EUR
		// inside it.
		if (p.offer_count < 2) {
			return Utils.formatPrice(c, productBasePrice);
		} else {
			return c.getString(R.string.priceStartingAt, Utils.formatPrice(c, productBasePrice));
		}

	}
	
	public static float getProductMinPrice(Context c, Product p, boolean showTotalPrice) {
		// Missing, "None" or unparsable min_price yields 0. The product itself must not be null,
		// because unlike getDisplayedProductPrice there is no null check here.
		if(TextUtils.isEmpty(p.min_price) || "None".equals(p.min_price)){
			return 0f;
		}
		float productBasePrice;
		try {
			productBasePrice = Float.parseFloat(p.min_price);
		} catch (NumberFormatException e) {
			return 0f;
		}
		// Only the first offer is consulted for shipping, and p.offers.get(0) is reached only when
		// hasOffers returns true.
		boolean hasShippingCosts = (p.hasOffers() && !TextUtils.isEmpty(p.offers.get(0).shipping_costs));

		if (showTotalPrice && hasShippingCosts) {
			// With the total preference on and shipping present, the result is the first offer's
			// price plus shipping instead of min_price: an offer price of 10 with shipping 4.95
			// gives 14.95.
			productBasePrice = computeOfferPrice(c, p.offers.get(0), showTotalPrice);
		}
		return productBasePrice;
	}
	
	/**
	 * Returns a formatted offer price using current user preference.
	 */
	public static String getOfferPrice(Context c, Offer o) {
		return Utils.getDisplayedOfferPrice(c, o, Utils.isShowTotalPrice(c));
	}
	
	public static String getDisplayedOfferPrice(Context c, Offer o, boolean showTotalPrice) {
		// A null context or offer gives empty text; otherwise the price goes through
		// computeOfferPrice and then formatPrice.
		if (c == null || o == null) {
			Log.e("Utils", String.format("getDisplayedOfferPrice: invalid parameters context (%s) or offer (%s)", c, o));
			return "";
		}
		return Utils.formatPrice(c, computeOfferPrice(c, o, showTotalPrice));
	}

	private static float computeOfferPrice(Context c, Offer o, boolean showTotalPrice) {
		// Both fields are parsed with a point as the decimal separator, and a
		// NumberFormatException from either propagates to the caller. Shipping is added only when
		// requested and present: "19.99" plus "3.50" yields 23.49.
		float offerBasePrice = Float.parseFloat(o.price);
		boolean hasShippingCosts = !TextUtils.isEmpty(o.shipping_costs);
		if (showTotalPrice && hasShippingCosts) {
			offerBasePrice += Float.parseFloat(o.shipping_costs);
		}
		return offerBasePrice;
	}
	
	/**
	 * Created a shipping costs descript based on the user's show total price preference.
	 */
	public static String getShippingLabel(Context c, Offer o) {
		// Picks the shipping label according to the stored total-price preference.
		return Utils.formatShippingLabel(c, o, Utils.isShowTotalPrice(c));
	}
	
	public static String formatShippingLabel(Context c, Offer o, boolean showTotalPrice){
		String shippingCostsLabel;
		String shippingCosts = o.shipping_costs;
		// No shipping value gives the shop-dependent shipping text.
		if (TextUtils.isEmpty(shippingCosts)) {
			shippingCostsLabel = c.getString(R.string.versandShop);
		} else {
			// Free shipping is detected by exact string match, so "0" or "0,00" fall through to
			// the priced branch.
			if (shippingCosts.equals("0.00")) {
				shippingCostsLabel = c.getString(R.string.freeShipping);
			} else {
				String formattedShippingCosts = Utils.formatPriceString(c, shippingCosts);
				// The formatted cost goes into the including-shipping string when totals are
				// shown, and into the plus-shipping string otherwise.
				if (showTotalPrice) {
					shippingCostsLabel = c.getString(R.string.inclShippingCostsArg, formattedShippingCosts);
				} else {
					shippingCostsLabel = c.getString(R.string.shippingCostsArg, formattedShippingCosts);
				}
			}
		}
		
		return shippingCostsLabel;
	}

	
	private static IntentIntegrator createBarcodeIntegrator(Activity a) {
		// IntentIntegrator bound to the activity, so scan results come back to that activity.
		return new IntentIntegrator(a);
	}
	
	public static void requestCameraScan(Activity a, Integer requestCode) {
		// Invoke the barcode scanner
		int rc = ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA);
		// When permission is denied this only asks for it and returns without scanning.
		if (rc == PackageManager.PERMISSION_DENIED) {
			// 4711 is the request code under which the permission result arrives; MellatecActivity
			// starts the scan when it is granted.
			ActivityCompat.requestPermissions(a, new String[]{ Manifest.permission.CAMERA }, 4711);
		} else if (rc == PackageManager.PERMISSION_GRANTED) {
			// Already have permission, do the thing
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Utils.startBarcodeCapture(a, requestCode.intValue());
			} else {
				Utils.startBarcodeScan(a);
			}
		}

	}
	
	public static void startBarcodeCapture(Activity a, int requestCode) {
		// A null activity is ignored.
		if (a == null) {
			return;
		}
		Intent intent = new Intent(a, BarcodeCaptureActivity.class);
		// Autofocus is on and flash is off; the result arrives in onActivityResult under the given
		// code.
		intent.putExtra("AutoFocus", true);
		intent.putExtra("UseFlash", false);

		a.startActivityForResult(intent, requestCode);
	}
	
	public static void startBarcodeScan(Activity a) {
		// The result arrives under the integrator's own request code, not under one passed by the
		// caller.
		createBarcodeIntegrator(a).initiateScan();
	}

	public static boolean isActivityGone(Activity a) {
		// A MellatecActivity can be destroyed without finishing, so its own flag is checked too.
		return a == null || a.isFinishing() || (a instanceof MellatecActivity && ((MellatecActivity) a).hasBeenDestroyed());
	}
	
	public static void applyAvailability(Context c, Offer o, TextView tv, boolean showExtendedPrefix){
		// Text comes from getAvailabilityText. The colour follows availability_code, compared
		// ignoring case, and any other code keeps the current colour. availability_code must not
		// be null.
		tv.setText(getAvailabilityText(c, o, showExtendedPrefix));
		if (o.availability_code.equalsIgnoreCase("red")) {
			tv.setTextColor(c.getResources().getColor(R.color.red_availability));
		} else if (o.availability_code.equalsIgnoreCase("yellow")) {
			tv.setTextColor(c.getResources().getColor(R.color.yellow_availability));
		} else if (o.availability_code.equalsIgnoreCase("green")) {
			tv.setTextColor(c.getResources().getColor(R.color.green_availability));
		}
	}
	
	public static String getAvailabilityText(Context c, Offer o, boolean showExtendedPrefix) {
		String availabilityText = o.availability_text;
		// An offer without text falls back to the gray availability string, and the prefix
		// resource wraps whichever text is used when showExtendedPrefix is set.
		if (TextUtils.isEmpty(availabilityText)) {
			return showExtendedPrefix ? c.getString(R.string.offerAvailabilityPrefix, 
					c.getString(R.string.offerAvailabilityTextGray)) : c.getString(R.string.offerAvailabilityTextGray);
		}
		if(showExtendedPrefix){
			availabilityText = c.getString(R.string.offerAvailabilityPrefix, availabilityText);
		}
		return availabilityText;
	}

	/**
	 * Call this method after the complete ListView has been added to the view hierarchy.
	 * @param list
	 */
	public static void fitListViewHeight(ListView list) {
		// Fixes the list's layout height to the sum of its item heights, its vertical padding and
		// the dividers between items. For example, three 40 px rows, 8 px padding and 1 px
		// dividers give 8 + 120 + 2 = 130. It needs a laid-out width, hence the rule in the
		// comment above.
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
		// UNSPECIFIED lets each item report its natural height, while the width is capped at the
		// list's current width.
		int heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;

		int paddingTopAndBottom = list.getPaddingTop() + list.getPaddingBottom();
		totalHeight = paddingTopAndBottom;

		View listItem = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous view is passed back as convertView, so the adapter may reuse a single
			// view for every measurement.
			listItem = listAdapter.getView(i, listItem, list);
			// ViewGroup items get fresh WRAP_CONTENT params before measuring, replacing any params
			// they had.
			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(widthMeasureSpec, heightMeasureSpec);
			totalHeight += listItem.getMeasuredHeight();
		}

		
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// n items have n-1 dividers; Math.max keeps this at 0 for an empty adapter.
		int dividerHeight = list.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);

		params.height = totalHeight + dividerHeight;
		list.setLayoutParams(params);
		list.requestLayout();
	}
	
	/**
	 * Call this method after the complete ListView has been added to the view hierarchy. 
	 * @param grid Target view
	 * @param columnCount Number of columns in grid layout.
	 */
	public static void fitGridViewHeight(GridView grid, int columnCount) {
		// Measures one item per row, using adapter positions 0 to rowCount-1, and adds one more
		// item height after the loop, plus padding. For example, 7 items in 3 columns give 3 rows,
		// so four item heights plus padding. All rows are treated as one item tall, and
		// columnCount must be positive.
		ListAdapter listAdapter = grid.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;

		int paddingTopAndBottom = grid.getPaddingTop() + grid.getPaddingBottom();
		totalHeight = paddingTopAndBottom;

		View gridItem = null;
		// Divides in double so a partial last row counts: 7 / 3.0 is rounded up to 3.
		int rowCount = (int) Math.ceil(listAdapter.getCount() / (double) columnCount);
		// add the height of one item per row
		for (int i = 0; i < rowCount; i++) {
			gridItem = listAdapter.getView(i, gridItem, grid);
			if (gridItem instanceof ViewGroup) {
				gridItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
			gridItem.measure(widthMeasureSpec, heightMeasureSpec);
			totalHeight += gridItem.getMeasuredHeight();
		}
		// gridItem still holds the last measured view, whose height is added once more. For an
		// empty adapter it is null, so nothing is added.
		if (gridItem != null) {
			totalHeight += gridItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = grid.getLayoutParams();

		params.height = totalHeight;  // the vertical spacing isn't included
		grid.setLayoutParams(params);
		grid.requestLayout();
	}

	public static int getBackgroundColor(View view) {
		// The background must be a ColorDrawable for this cast, which is why animateBackground
		// checks the type before calling.
		ColorDrawable background = (ColorDrawable) view.getBackground();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return background.getColor();
		}

		// Before Honeycomb there is no getColor, so the colour is read from the drawable's private
		// state by reflection, and 0 is returned if those fields cannot be read.
		try {
			Field mStateField = background.getClass().getDeclaredField("mState");
			mStateField.setAccessible(true);
			final Object mState = mStateField.get(background);

			Field mUseColorField = mState.getClass().getDeclaredField("mUseColor");
			mUseColorField.setAccessible(true);

			return mUseColorField.getInt(mState);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static void highlightRecyclerItem(Context c, RecyclerView rv, int pos) {
		if (c == null) {
			return;
		}
		// Flashes the item from the lighter blue back over one second; -1 asks animateBackground
		// to work out the end colour.
		highlightRecyclerChild(c, rv, pos, c.getResources().getColor(R.color.blue_lighter), -1, 1000);
	}

	private static void highlightRecyclerChild(Context c, RecyclerView rv, int pos, int color, int endcolor, int duration) {
		if (c == null || rv == null) {
			return;
		}
		// The view of adapter position pos, whichever child it is. A position with no view on
		// screen gives null, which animateBackground ignores.
		View v = rv.getLayoutManager().findViewByPosition(pos);
		animateBackground(c, v, color, endcolor, duration);
	}
	
	public static void highlightAdapterItem(Context c, AdapterView<?> lv, long pos) {
		if (c == null) {
			return;
		}
		// Same one-second flash for AdapterView items, addressed by adapter position.
		highlightAdapterChild(c, lv, pos, c.getResources().getColor(R.color.blue_lighter), -1, 1000);
	}

	private static void highlightAdapterChild(Context c, AdapterView<?> lv, long pos, int color, int endcolor, int duration) {
		if (c == null || lv == null) {
			return;
		}
		// AdapterView has children only for visible rows, so pos is turned into a child index
		// relative to the first visible position. For example, pos 12 with first visible 10 is
		// child 2, and positions off screen are skipped.
		long visibleFirstPosition = lv.getFirstVisiblePosition();
		long visibleLastPosition = lv.getLastVisiblePosition();

		if (pos >= visibleFirstPosition && pos <= visibleLastPosition) {
			final View v = lv.getChildAt((int) (pos - visibleFirstPosition));
			animateBackground(c, v, color, endcolor, duration);
		}
	}
	
	private static void animateBackground(Context c, View v, int color, int endcolor, int duration) {
		if(c == null || v == null){
			return;
		}
		// With no end colour given and a plain colour background, the animation returns to that
		// colour; a read result of 0 falls back to -1.
		if (endcolor == -1 && v.getBackground() instanceof ColorDrawable) {
			endcolor = getBackgroundColor(v);
			if(endcolor == 0){
				endcolor = -1;
			}
		}

		// The backgroundColor property is driven through setBackgroundColor, and ArgbEvaluator
		// blends each colour channel instead of the raw ints.
		ValueAnimator colorAnimation = ObjectAnimator.ofInt(v, "backgroundColor", new int[] { color,
				endcolor });
		colorAnimation.setDuration(duration);
		colorAnimation.setEvaluator(new ArgbEvaluator());
		colorAnimation.start();
	}
	
	public static boolean isLauncherIntent(Intent intent) {
		// True only for the main action together with the launcher category, the pair the home
		// screen launcher sends.
		return intent != null && !TextUtils.isEmpty(intent.getAction()) && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
	}

	public static String getSuggestImageUrl(Suggest suggest, int imageSize) {
		// Dispatches on the concrete suggest type; any other subtype, or null, yields null.
		if (suggest == null) {
			return null;
		}
		String imageUrl = null;
		
		if (suggest instanceof CategorySuggest) {
			CategorySuggest categorySuggest = (CategorySuggest) suggest;
			imageUrl = Utils.getCategorySuggestImageUrl(categorySuggest, imageSize);
		} else if (suggest instanceof ProductSuggest) {
			ProductSuggest productSuggest = (ProductSuggest) suggest;
			imageUrl = Utils.getProductSuggestImageUrl(productSuggest, imageSize);
		} 
		
		return imageUrl;
	}

	public static String getProductSuggestImageUrl(ProductSuggest productSuggest, int imageSize) {
		// An empty image gives null. Values starting with http are used as given; anything else is
		// placed into the product URL format with imageSize passed twice.
		if (TextUtils.isEmpty(productSuggest.image)) {
			return null;
		}
		String imageUrl;
		if (productSuggest.image.startsWith("http")) {
			// just use url from response
			imageUrl = productSuggest.image;
		} else {
			imageUrl = String.format(ImageUrlHelper.getProductImageUrlFormat(), productSuggest.image, imageSize, imageSize);		
		}
		return imageUrl;
	}

	public static String getCategorySuggestImageUrl(CategorySuggest categorySuggest, int imageSize) {
		return getCategoryImageUrl(categorySuggest.id, imageSize);
	}

	public static String getCategoryImageUrl(String categoryId, int imageSize) {
		// The category id and imageSize, passed twice, fill the category URL format.
		return String.format(ImageUrlHelper.getCategoryImageUrlFormat(), categoryId, imageSize, imageSize);
	}
	
	public static String buildFilterLabel(Context context, ArrayList<FilterKey> filters, int stringResource, boolean keepCategoryFilter ){

		// Returns null without a context or without filters. Unless keepCategoryFilter is set, the
		// first filter with id category is removed from the caller's own list, so the list changes
		// as a side effect.
		if(context == null){
			return null;
		}
		if(filters == null || filters.size() == 0){
			return null;
		}
		FilterKey wipeFilter = null;
		StringBuffer titleBuffer = new StringBuffer();
		if(!keepCategoryFilter){
			for (int j = 0; j < filters.size(); j++){
				FilterKey filterKey = filters.get(j);
				// suppress the category
				if("category".equals(filterKey.id)){
					wipeFilter = filterKey;
					break;
				}
			}
			if(wipeFilter != null){
				filters.remove(wipeFilter);
			}
		}
		// Joins names into readable text: A, B and C give "A, B" followed by the localised and and
		// "C". The result is then wrapped in stringResource, or empty text is returned when no
		// names remain.
		for (int j = 0; j < filters.size(); j++){
			FilterKey filterKey = filters.get(j);
			titleBuffer.append(filterKey.name);
			// A comma follows every name except the last two, the localised and goes between the
			// last two, and a single name gets neither.
			if(filters.size() > 2 && j < filters.size() - 2){
				titleBuffer.append(", ");
			}else if(filters.size() > 1 && j == filters.size() - 2){
				titleBuffer.append(" ");
				titleBuffer.append(context.getString(R.string.enumerateAnd));
				titleBuffer.append(" ");
			}
		}
		return TextUtils.isEmpty(titleBuffer.toString()) ? "" : context.getString(stringResource, titleBuffer.toString());
	}
	
	public static final void loadImage(Context c, ImageView iv, String productUrl, final ProgressBar progress) {
		String imageUrl;
		// An empty URL loads the placeholder and leaves the progress bar as it is; otherwise the
		// bar shows until either Picasso callback hides it.
		if(TextUtils.isEmpty(productUrl)){
			Picasso.with(c).load(R.drawable.mellatec_placeholder).into(iv);
		}else{
			imageUrl = ImageUrlHelper.rewriteImageUrl(productUrl);

			progress.setVisibility(View.VISIBLE);
			Picasso.with(c).load(imageUrl).into(iv, new Callback(){

				@Override
				public void onSuccess() {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					progress.setVisibility(View.GONE);
				}})
			;
		}
	}
	
	public static String getLanguageCode(Context context){
		String languageCode;
		// From Android N the first locale in the configured list is used, before that the single
		// locale field; either way the code is lower-cased.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			languageCode = context.getResources().getConfiguration().getLocales().get(0).getLanguage().toLowerCase();
		} else { 
			languageCode = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
		}
		return languageCode;
	}

	public static void setPriceTrendEnabled(Context context, boolean enabled) {
		// apply writes asynchronously; isPriceTrendEnabled reads the same key and defaults to true
		// when it is absent.
		getDefaultPreferences(context).edit().putBoolean("PRICETREND_ENABLED_KEY", enabled).apply();
	}
	
	public static boolean isPriceTrendEnabled(Context context) {
		return getDefaultPreferences(context).getBoolean("PRICETREND_ENABLED_KEY", true);
	}

	public static String joinProductIds(List<Product> list){
		// Comma-separated product ids with no trailing comma: ids a, b and c give "a,b,c". A null
		// or empty list gives empty text.
		if(list == null){
			return "";
		}
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < list.size(); i++){
			Product product = list.get(i);
			ids.append(product.product_id);
			if (i < list.size() - 1){
				ids.append(",");
			}
		}
		return ids.toString();
	}
}
