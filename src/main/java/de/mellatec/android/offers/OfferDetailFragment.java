/*
 * Shows one offer with its shop's logo, payment methods, address, ratings and reviews. forOffer
 * stores the offer id in the arguments, and onCreate rejects a missing or zero id. After the view
 * exists, onActivityCreated shows an offer already handed over through accept, or else fetches it
 * by id. OfferCallback stores the first offer returned and binds it, then requests the shop if
 * none was requested yet. ShopCallback stores the first shop, and displayShop binds the shop views
 * and notifies an attached OfferSelectionListener. The offer and shop fields are shared state, and
 * the bind methods read them only after they are set.
 */
package de.mellatec.android.offers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.Consumer;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.content.GetShopArgs;
import de.mellatec.android.mobileapi.model.PaymentMethod;
import de.mellatec.android.mobileapi.model.Shop;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.detail.ShopReviewsFragment;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferDetailFragment
  extends BaseFragment
  implements View.OnClickListener, Consumer<Offer>
{
  /**
   * Bundle key under which forOffer stores the offer id and onCreate reads it back.
   */
  public static String OFFER_ID_ARG  = "OfferDetailFragment.offerId";
  /**
   * Null until accept or OfferCallback sets it; most bind methods dereference it without a check,
   * so they run only after it is set.
   */
  private Offer        offer;
  /**
   * Null until ShopCallback sets it; while null, bindAddress and bindPaymentMethods show empty
   * text.
   */
  private Shop         shop;

  private ImageView    shopImage;
  private ImageView    offerImage;
  // for lookup if we dont get an offer
  private long         offerId;

  private static OfferDetailFragment withArguments(Bundle arguments)
  {
    OfferDetailFragment fragment = new OfferDetailFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Create a new Fragment to show details for a specified offer
   * 
   * @param offerId
   *          The offer's id in the json data.
   * @return A new OfferDetailFragment ready to use.
   */
  public static OfferDetailFragment forOffer(Long offerId)
  {
    // The Long is unboxed by putLong, so the id must be non-null; a zero id is later rejected by
    // onCreate.
    Bundle args = new Bundle();
    args.putLong(OFFER_ID_ARG, offerId);
    return withArguments(args);
  }

  /**
   * Stays null unless the hosting activity implements OfferSelectionListener; displayShop checks
   * it before calling.
   */
  private OfferSelectionListener selectionListener;

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      // A failed cast leaves the listener null, so the fragment still works without a listener.
      selectionListener = (OfferSelectionListener) activity;
    }
    catch (ClassCastException e)
    {
      // activity is not a OfferSelectionListener
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    final Bundle bundle = getArguments();
    if (bundle == null)
    {
      throw new IllegalStateException("missing arguments");
    }
    // getLong returns 0 for a missing key, so the zero check below catches both a missing id and
    // an explicit zero.
    offerId = bundle.getLong(OFFER_ID_ARG);
    if (offerId == 0)
    {
      throw new IllegalStateException("no offer");
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Rebinding on every resume picks up changes made while paused; before the first offer arrives
    // bindPrices returns at once.
    bindPrices();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // onCreate takes the id from the arguments, not from this bundle.
    outState.putLong(OFFER_ID_ARG, offerId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
    super.createView(inflater, container, savedInstanceState,
      R.layout.offer_detail_fragment);

    // Both image views are kept in fields because Picasso loads into them later, after the
    // responses arrive.
    shopImage = (ImageView) contentLayout.findViewById(R.id.shop_image);
    offerImage = (ImageView) contentLayout.findViewById(R.id.offer_image);

    // A new view starts empty, with the rating hidden and the clickout button disabled until the
    // data is bound.
    clearViews();

    return contentLayout;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // An offer handed over through accept before the view existed is shown at once; otherwise it
    // is fetched by offerId, which onCreate guarantees is non-zero.
    if (offer != null)
    {
      displayOffer();
    }
    else if (offerId != 0)
    {
      loadOffer(offerId);
    }
  }

  private void clearViews()
  {
    ((TextView) contentLayout.findViewById(R.id.offer_name)).setText("");
    ((TextView) contentLayout.findViewById(R.id.price)).setText("");
    ((TextView) contentLayout.findViewById(R.id.shipping_costs)).setText("");
    contentLayout.findViewById(R.id.shop_rating).setVisibility(
      View.GONE);
    ((TextView) contentLayout.findViewById(R.id.availability_text))
      .setText("");
    // The clickout button is enabled only by bindOfferInfo, and only when the offer has a clickout
    // link.
    contentLayout.findViewById(R.id.show_offer_in_browser_btn)
      .setEnabled(false);
    ((TextView) contentLayout.findViewById(R.id.address)).setText("");
    ((TextView) contentLayout.findViewById(R.id.payments)).setText("");
  }

  @Override
  public void accept(Offer data)
  {
    // The offer must be set before canReload, because loadShop reads offer.shop_id. Its id is
    // the one canReload requests, and the response to loadOffer later replaces this offer.
    this.offer = data;
    // The offer's own id replaces the one from the arguments, so canReload fetches this offer.
    this.offerId = data.offer_id;
    canReload();
  }

  @Override
  public boolean canReload()
  {
    // Both requests are queued at once and their responses may arrive in either order. loadShop
    // needs a non-null offer, because it reads offer.shop_id.
    loadOffer(offerId);
    loadShop();
    return true;
  }

  /**
   * The id is sent as a string; the response comes back to an OfferCallback bound to this
   * fragment.
   */
  private void loadOffer(long offerId)
  {
    OfferCallback callback = new OfferCallback();
    SyndicationRestAdapter.getSyndicationApi(getActivity())
      .getOffer(String.valueOf(offerId))
      .enqueue(callback);
  }

  private void loadShop()
  {
    // A detached fragment has no context, so no shop request is made.
    if (getContext() == null)
    {
      return;
    }
    final ShopCallback callback = new ShopCallback();
    // The request carries a single shop id, and ShopCallback uses only the first shop in the
    // response.
    MobileApiRetrofitAdapter.getInstance(getContext().getApplicationContext())
      .getMobileApi()
      .getShop(new GetShopArgs(Collections.singletonList(offer.shop_id)))
      .enqueue(callback);
  }

  protected void displayOffer()
  {
    // The image load is asynchronous; the text views are filled at once.
    loadOfferImage();
    bindOfferInfo();
  }

  protected void displayShop()
  {
    loadShopLogo();
    bindShopInfo();
    setupShopImageClick();

    // Only layouts that contain the reviews container show reviews.
    if (contentLayout.findViewById(R.id.shopReviewsFragment) != null)
    {
      showShopReviews();
    }

    // The listener is told only after the shop data is bound, not when the offer alone arrives.
    if (selectionListener != null)
    {
      selectionListener.onOfferLoaded(offer);
    }
  }

  private void showShopReviews()
  {
    ShopReviewsFragment shopReviewsFragment = findShopReviewsFragment();
    // A reviews fragment that exists but is not visible counts as absent here. A new one is added
    // only when the offer has at least one review, so a count of 0 with none shown leaves the
    // container untouched.
    if (shopReviewsFragment == null && offer.shop_userreview_count > 0)
    {
      FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      Fragment reviewsFragment = ShopReviewsFragment.newInstance(shop);
      ft.add(R.id.shopReviewsFragment, reviewsFragment);
      ft.commit();
      // commit is asynchronous; executing now attaches the fragment just added, which refresh
      // needs. It is used directly: before the window's first layout it is not yet visible.
      getChildFragmentManager().executePendingTransactions();
      // The added instance is used directly instead of being looked up again.
      shopReviewsFragment = (ShopReviewsFragment) reviewsFragment;
    }
    if (shopReviewsFragment != null)
    {
      if (shopReviewsFragment.getArguments() == null)
      {
        // a reviews fragment without arguments is replaced by one created for the shop
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment reviewsFragment = ShopReviewsFragment.newInstance(shop);
        ft.replace(R.id.shopReviewsFragment, reviewsFragment);
        ft.commit();
        getChildFragmentManager().executePendingTransactions();
        shopReviewsFragment = findShopReviewsFragment();
      }
      else
      {
        // An existing reviews fragment that has arguments is reused and given the newly loaded
        // shop.
        shopReviewsFragment.setShop(shop);
      }
      // hide the container while the reviews refresh
      contentLayout.findViewById(R.id.shopReviewsFragment).setVisibility(View.INVISIBLE);
      shopReviewsFragment.refresh();
    }
  }

  private ShopReviewsFragment findShopReviewsFragment()
  {
    // Returns the child fragment in the reviews container only while it is visible; otherwise it
    // returns null.
    ShopReviewsFragment shopReviewsFragment = (ShopReviewsFragment)
        getChildFragmentManager().findFragmentById(R.id.shopReviewsFragment);
    if (shopReviewsFragment != null && shopReviewsFragment.isVisible())
    {
      return shopReviewsFragment;
    }
    return null;
  }

  private void setupShopImageClick()
  {
    final ImageView shopImageView = (ImageView) contentLayout
      .findViewById(R.id.shop_image);
    // onClick acts only on the clickout button id, so this listener does nothing for the shop
    // image.
    shopImageView.setOnClickListener(this);
  }

  protected void bindOfferInfo()
  {
    ((TextView) contentLayout.findViewById(R.id.offer_name))
      .setText(offer.name);

    // bindPrices also runs from onResume, so price and shipping text can change without the rest
    // being rebound.
    bindPrices();

    Button showOfferButton = (Button) contentLayout
      .findViewById(R.id.show_offer_in_browser_btn);
    if (offer != null)
    {
      // clearViews disabled the button; it is enabled only for a non-empty clickout link and is
      // not disabled again here.
      if (!TextUtils.isEmpty(offer.clickout_link))
      {
        showOfferButton.setEnabled(true);
      }
    }
    // A disabled button delivers no clicks, so the listener is set in either case.
    showOfferButton.setOnClickListener(this);

    final TextView availTextView = (TextView) contentLayout
      .findViewById(R.id.availability_text);
    Utils.applyAvailability(getActivity(), offer, availTextView, true);

    // The mobile-optimized container is only in some layouts, so a null result means there is
    // nothing to toggle.
    LinearLayout mobileOptimizedWrapper = (LinearLayout) contentLayout.findViewById(R.id.mobileOptimizedContainer);
    if(mobileOptimizedWrapper != null){
      if(offer.mobile_optimized)
      {
        mobileOptimizedWrapper.setVisibility(View.VISIBLE);
      }
      else
      {
        mobileOptimizedWrapper.setVisibility(View.GONE);
      }
    }
  }

  private void bindPrices()
  {
    // Returns early while no offer is held, so it can be called from onResume at any time.
    if (offer == null)
    {
      // not ready yet
      return;
    }
    // this might be called by onResume() before the offer is there
    // we might reevaluate our pref for total/listed-price
    final String priceText = Utils.getOfferPrice(getActivity(), offer);
    ((TextView) contentLayout.findViewById(R.id.price)).setText(priceText);

    // Price and shipping labels both come from Utils and are recomputed on each call.
    final String shippingLabel = Utils.getShippingLabel(getActivity(), offer);
    ((TextView) contentLayout.findViewById(R.id.shipping_costs))
      .setText(shippingLabel);
  }

  private void bindShopInfo()
  {
    bindPaymentMethods();
    bindAddress();
    bindRatings();
  }

  private void bindRatings()
  {
    /*
     * shop_userreview_rating is a max 1
     * stars rating has a max of 5.
     */
    float rating = offer.shop_userreview_rating * 100 / 20;

    // With no reviews the rating block is hidden, and the star value is not applied.
    if (offer.shop_userreview_count == 0)
    {
      contentLayout.findViewById(R.id.shop_rating).setVisibility(View.GONE);
    }
    else
    {
      View shopRatingSummary = contentLayout.findViewById(R.id.shopRatingSummary);
      if (shopRatingSummary != null)
      {
        shopRatingSummary.setVisibility(View.VISIBLE);
      }
      contentLayout.findViewById(R.id.shop_rating).setVisibility(View.VISIBLE);
      ((RatingBar) contentLayout.findViewById(R.id.ratingBar)).setRating(rating);

      // The cast truncates the value, so for example 0.876 shows as 87%.
      int percentage = (int) (offer.shop_userreview_rating * 100);
      TextView percentageText = (TextView) contentLayout.findViewById(R.id.percentage);
      if (percentageText != null)
      {
        percentageText.setText(percentage + "%");
      }
    }

    // The count labels are filled even when the count is 0; each exists only in some layouts.
    TextView shopRatingCount = (TextView) contentLayout.findViewById(R.id.shopRatingCount);
    if (shopRatingCount != null)
    {
      shopRatingCount.setText(getString(R.string.shopReviewListTitle, offer.shop_userreview_count));
    }
    TextView ratingValue = (TextView) contentLayout.findViewById(R.id.ratingValue);
    if (ratingValue != null)
    {
      ratingValue.setText(getString(R.string.rating_count, offer.shop_userreview_count));
    }
  }

  protected void loadShopLogo()
  {
    // Picasso loads asynchronously into shopImage, which onCreateView looked up.
    String logoUrl = offer.shop_logo_url;
    Picasso.with(getActivity())
      .load(logoUrl)
      .into(shopImage);
  }

  protected void loadOfferImage()
  {
    if (offer.has_image)
    {
      // The large image is preferred and the normal one used when it is empty; without an image
      // the view keeps what it showed before.
      String imageUrl = TextUtils.isEmpty(offer.image_url_large) ? offer
        .image_url : offer.image_url_large;
      Picasso.with(getActivity())
        .load(imageUrl)
        .into(offerImage);
    }
  }

  private void bindAddress()
  {
    // Stays empty until a shop has been loaded.
    String address = "";
    if (shop != null) {
      // Three lines: company name, street, then zip code and city separated by a space.
      address = shop.companyName + "\n"
          + shop.companyStreet + "\n"
          + shop.companyZipCode + " " + shop.companyCity;
    }
    TextView addressTextView = (TextView) contentLayout
        .findViewById(R.id.address);
    addressTextView.setText(address);
  }

  private void bindPaymentMethods()
  {
    TextView paymentsTextView = (TextView) contentLayout
        .findViewById(R.id.payments);
    // The descriptions are joined with newlines and no trailing newline: methods A and B give
    // "A\nB", and no shop gives empty text.
    final StringBuffer paymentsText = new StringBuffer();
    if (shop != null)
    {
      ArrayList<PaymentMethod> paymentMethods = shop.paymentMethods;
      for (int i = 0; i < paymentMethods.size(); ++i)
      {
        PaymentMethod nextMethod = paymentMethods.get(i);
        paymentsText.append(nextMethod.description);
        if (i < paymentMethods.size() - 1)
        {
          paymentsText.append("\n");
        }
      }
    }
    paymentsTextView.setText(paymentsText.toString());
  }

  @Override
  public void onClick(View view)
  {
    // Clicks that arrive after the fragment is detached are ignored.
    if (getActivity() == null)
    {
      return;
    }
    // Only the clickout button is handled; clicks on any other view do nothing.
    switch (view.getId())
    {
      case R.id.show_offer_in_browser_btn:
      {
        // send an analytics event
        AnalyticsTracker.getInstance().sendEvent(
          getActivity(), "Clickout", "Angebot", offer.getFullName(), null);
        // launch an intent to open the link
        Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(offer.clickout_link));
        getActivity().startActivity(intent);
        return;
      }
    }
  }

  /**
   * Retrofit on Android delivers these callbacks on the main thread, so the views can be updated
   * directly.
   */
  public class OfferCallback
    implements Callback<ArrayList<Offer>>
  {

    @Override
    public void onResponse(Call<ArrayList<Offer>> call,
      Response<ArrayList<Offer>> response)
    {
      if (!response.isSuccessful())
      {
        // A non-2xx response goes through onFailure with a null throwable, so every error ends in
        // the same toast.
        onFailure(call, null);
        return;
      }
      // The response is dropped once the activity is gone, because binding needs live views and an
      // activity.
      if (Utils.isActivityGone(getActivity()))
      {
        return;
      }
      ArrayList<Offer> offers = response.body();
      // An empty result is ignored silently and leaves the views as they were.
      if (offers == null || offers.size() == 0)
      {
        return;
      }

      // Replaces any offer handed over through accept. Without one, the offer was fetched by id
      // and no shop request was made yet, as that needs offer.shop_id.
      boolean shopRequested = OfferDetailFragment.this.offer != null;
      // Only the first offer in the response is used.
      OfferDetailFragment.this.offer = offers.get(0);
      displayOffer();
      if (!shopRequested)
      {
        loadShop();
      }
    }

    @Override
    public void onFailure(Call<ArrayList<Offer>> call, Throwable t)
    {
      if (Utils.isActivityGone(getActivity()))
      {
        return;
      }

      Toast.makeText(getActivity(),
        "Fehler beim Abruf der Angebotsdaten!",
        Toast.LENGTH_SHORT).show();
    }
  }

  public class ShopCallback
    implements Callback<ArrayList<Shop>>
  {

    @Override
    public void onResponse(Call<ArrayList<Shop>> call,
      Response<ArrayList<Shop>> response)
    {
      // A non-2xx response is handled like a network failure, with a null throwable.
      if (!response.isSuccessful())
      {
        onFailure(call, null);
        return;
      }
      if (Utils.isActivityGone(getActivity()))
      {
        return;
      }
      final ArrayList<Shop> shops = response.body();
      if (shops == null || shops.size() == 0)
      {
        return;
      }
      // Only the first shop is used; displayShop then reads both the shop and the offer, which is
      // set before any shop request.
      OfferDetailFragment.this.shop = shops.get(0);
      displayShop();
    }

    @Override
    public void onFailure(Call<ArrayList<Shop>> call, Throwable t)
    {
      if (Utils.isActivityGone(getActivity()))
      {
        return;
      }
      Toast.makeText(getActivity(),
        "Fehler beim Abruf der Shopdaten!",
        Toast.LENGTH_SHORT).show();
    }
  }
}
