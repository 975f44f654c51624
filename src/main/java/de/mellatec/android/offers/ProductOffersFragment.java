package de.mellatec.android.offers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.mellatec.android.Consumer;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductUpdateListener;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

import androidx.test.espresso.idling.CountingIdlingResource;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that displays the list of offers for a specific product.
 *
 * When used in OfferDetailsActivity it builds the list part of a
 * master-detail view, and selected offers are passed to the
 * OfferChoiceListener.
 */
public class ProductOffersFragment extends ProductListFragment implements Consumer<Product> {
    /**
     * Number of offers to fetch.
     */
    private static final Integer offersLimit = 100;
    /**
     * Sort option the offers were last loaded with.
     */
    private String sortOrder;
    /**
     * True if the prices shown in the list are total prices, false if they
     * are normal prices.
     */
    private boolean totalPriceShown;
    /**
     * Null until the first successful load; setupOfferAdapter builds a new one on every successful
     * response.
     */
    private OffersAdapter offerAdapter;
    /**
     * Listener for changes to the current product.
     */
    protected ProductUpdateListener productListener;
    /**
     * Listener for selected offers. Only used in the master-detail mode.
     */
    protected OfferChoiceListener offerChoiceListener;
    private CountingIdlingResource loadingIndicator;

    /**
     * Position of the last selected offer in the list, or -1 if no offer
     * is selected.
     */
    private int selectedPosition = -1;

    /**
     * Consumer entry point: replaces the product and starts a new offers request.
     */
    @Override
    public void accept(Product data) {
        setProduct(data);
    }

    /**
     * Arguments are set before the fragment is attached, so the framework keeps them when it
     * recreates the fragment.
     */
    private static ProductOffersFragment withArguments(Bundle arguments) {
        ProductOffersFragment fragment = new ProductOffersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Create a ProductOffersFragment that displays the given product.
     *
     * @param product The product
     * @return A new ProductOffersFragment displaying the given product
     */
    public static ProductOffersFragment forProduct(Product product) {
        Bundle args = new Bundle();
        // The key must match the one onCreateView reads, or the product is never loaded.
        args.putParcelable("ProductActivity.Product", product);
        return withArguments(args);
    }

    /**
     * Create a ProductOffersFragment that displays the given product and uses
     * the given offerCellLayout for the list items.
     *
     * @param product         The product
     * @param offerCellLayout The layout to use for the list items
     * @return A new ProductOffersFragment displaying the given product
     */
    public static ProductOffersFragment forProductWithLayout(Product product, int offerCellLayout) {
        Bundle args = new Bundle();
        args.putParcelable("ProductActivity.Product", product);
        // The key string must match the one setupOfferAdapter reads character for character;
        // otherwise the custom cell layout is ignored.
        args.putInt("ProdouctOffersFragment.OfferCellLayout", offerCellLayout);
        return withArguments(args);
    }

    /**
     * Both listeners are optional and stay null when the activity does not implement them; callers
     * check them for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof ProductUpdateListener) {
                productListener = (ProductUpdateListener) activity;
            }
            if (activity instanceof OfferChoiceListener) {
                offerChoiceListener = (OfferChoiceListener) activity;
            }
            if (activity.getApplicationContext() instanceof TrackerProvider) {
                loadingIndicator = (CountingIdlingResource) ((TrackerProvider) activity.getApplicationContext()).getTracker();
            }
        } catch (ClassCastException e) {
            // ignored
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // onCreate runs before onCreateView, so the product is read from the arguments here; onCreateView
        // gets the same object from them and shows it with the copied alarm state.
        if (product == null && getArguments() != null) {
            product = getArguments().getParcelable("ProductActivity.Product");
        }
        ProductRepository.getInstance(activity.getApplicationContext()).copyAlarmState(product);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the sort action is not
        // shown.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            if (getArguments().containsKey("ProductActivity.Product")) {
                // Every view creation starts a fresh network load for the product.
                setProduct(getArguments().getParcelable("ProductActivity.Product"));
            }
        }

        return contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Single choice mode is needed so setItemChecked keeps the selected row highlighted next
        // to the detail pane.
        if (getActivity() instanceof OfferDetailsActivity) {
            // this fragment is used in OfferDetailsActivity and
            // builds part of a master-detail view.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

    }

    /**
     * Compares the current preferences with the values loadOffers recorded. A changed sort order
     * needs a new request; a changed price display only redraws the existing rows.
     */
    @Override
    public void onResume() {
        super.onResume();

        String sortOption = Utils.getSortOption(getActivity());
        boolean showTotalPrice = Utils.isShowTotalPrice(getActivity());

        // With no product, nothing has been loaded yet, so there is nothing to reload.
        if (product != null && !sortOption.equals(sortOrder)) {
            // the sort option has changed since last load
            canReload();
        } else if (showTotalPrice != totalPriceShown) {
            if (offerAdapter != null) {
                offerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean canReload() {
        setProduct(product);
        return true;
    }

    /**
     * Sets the product to show and loads its offers.
     *
     * @param product The product
     */
    public void setProduct(Product product) {
        // The product must be assigned before loadOffers reads product.product_id. Listeners get
        // this product, not the one the response brings later.
        this.product = product;
        loadOffers();
        notifyProductChanged();

    }

    /**
     * Show the offer at the given position.
     * <p/>
     * If in master-select mode, update the right pane with the offer details.
     * Otherwise, start OfferDetailsActivity to open the detail screen.
     *
     * @param position The offer's position in the offers array.
     */
    protected void showOffer(int position) {
        // The position indexes product.offers directly, so list rows must map one to one onto the
        // offers the adapter was built from.
        Offer offer = product.offers.get(position);

        if (getActivity() instanceof OfferDetailsActivity) {
            listView.setItemChecked(position, true);

            if (offerChoiceListener != null) {
                offerChoiceListener.onOfferSelected(offer);
            }
        } else {

            startActivity(OfferDetailsActivity.createIntent(getActivity(), product, offer));
        }
    }

    /**
     * Returns without effect once detached. The new adapter replaces the previous one.
     */
    private void setupOfferAdapter() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        offerAdapter = new OffersAdapter(activity, product);
        offerAdapter.setInfoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves all rows, so the row is resolved from the clicked view.
                // INVALID_POSITION means the view is no longer in the list.
                int position = listView.getPositionForView(v);
                if (position != AdapterView.INVALID_POSITION) {
                    showOffer(position);
                    selectedPosition = position;
                }
            }
        });
        if (getArguments() != null) {
            if (getArguments().containsKey("ProdouctOffersFragment.OfferCellLayout")) {
                // Since the key is known to exist, the default only applies if the value is not an
                // int.
                int layout = getArguments().getInt("ProdouctOffersFragment.OfferCellLayout", R.layout.offer_cell);
                offerAdapter.setLayoutResId(layout);
            }
        }
        setListAdapter(offerAdapter);

        final Intent intent = getActivity().getIntent();

        // if an offer is passed by extras,
        // pre-select the offer
        if (intent.hasExtra("OfferDetailsActivity.Offer")) {
            Offer offer = intent.getParcelableExtra("OfferDetailsActivity.Offer");
            // Matches with Offer.equals; the result is -1 if the offer is not in the list.
            int itemIndex = product.offers.indexOf(offer);

            listView.setSelection(itemIndex);
            listView.setItemChecked(itemIndex, true);
        }
    }

    /**
     * Load offers for the product this Fragments shows.
     */
    public void loadOffers() {
        sortOrder = Utils.getSortOption(getActivity());
        totalPriceShown = Utils.isShowTotalPrice(getActivity());
        showLoading();

        Callback<ArrayList<Product>> callback = new ProductOffersCallback();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(product.product_id));
        params.put("product_offers", String.valueOf(offersLimit));

        // Sorting is sent only for a known sort key; otherwise the server's default order applies.
        if (!TextUtils.isEmpty(sortOrder) && Utils.indexOfSortKey(sortOrder) >= 0) {
            params.put("product_offers_sorting", sortOrder);
            if ("shop_userreview_rating".equals(sortOrder)) {
                // always order descending
                params.put("product_offers_sorting_direction", "desc");
            }
        }

        loadingIndicator.increment();
        // The callback may run after the fragment is detached; both callback paths check for that
        // first.
        SyndicationRestAdapter.getSyndicationApi(getActivity()).getProduct(params).enqueue(callback);
    }

    /**
     * Notify the associated ProductUpdateListener, if any, about a changed
     * product.
     */
    protected void notifyProductChanged() {
        if (productListener != null) {
            productListener.onProductUpdated(product);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_productofferlist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_sort:
                showSortDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * `which` indexes sortValues while the labels come from sortLabels, so both arrays must list
     * the options in the same order.
     */
    private void showSortDialog() {
        final AlertDialog.Builder sortDialog = new AlertDialog.Builder(getActivity(),
                R.style.Theme_Mellatec_Blue_AlertDialog);

        int selected = Utils.indexOfSortKey(Utils.getSortOption(getActivity()));

        sortDialog.setTitle(R.string.sort_actionitem)
                .setSingleChoiceItems(Utils.sortLabels, selected, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Must be saved before loadOffers, which reads the stored option;
                                // the other order would reload with the old sort.
                                Utils.saveSortOption(getActivity(), Utils.sortValues[which]);

                                AnalyticsTracker.getInstance().sendEvent(
                                        getActivity(), "Filter", "Sortieren nach", Utils.sortValues[which], null);

                                loadOffers();
                            }
                        }
                );

        sortDialog.create().show();
    }

    /**
     * Tablets show the offer details, phones open the shop link directly. The position is kept for
     * onRetry.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (getResources().getBoolean(R.bool.isTabletLayout)) {
            showOffer(position);
        } else {
            openClickout(position);
        }

        selectedPosition = position;
    }

    @Override
    public void onRetry() {
        // -1 means no row has been tapped yet.
        if (selectedPosition == -1) {
            return;
        }
        Utils.highlightAdapterItem(getActivity(), listView, selectedPosition);
    }

    protected void openClickout(int position) {
        if (getActivity() == null) {
            return;
        }

        final Offer offer = product.offers.get(position);

        // send an analytics event
        AnalyticsTracker.getInstance().sendEvent(
                getActivity(), "Clickout", "Angebot", offer.getFullName(), null);

        // launch an intent to open the link
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(offer.clickout_link));
        getActivity().startActivity(intent);
    }

    public class ProductOffersCallback
            implements Callback<ArrayList<Product>> {

        @Override
        public void onResponse(Call<ArrayList<Product>> call,
                               Response<ArrayList<Product>> response) {
            if (response.isSuccessful() && !response.body().isEmpty()) {
                // Called before the activity check, so every completed request reaches it exactly
                // once, on success or through onFailure.
                loadingIndicator.decrement();
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }
                ProductOffersFragment.this.hideLoading();
                // The request asks for a single product id, so only the first element is used.
                Product res = response.body().get(0);

                // set the price, name etc.
                ProductOffersFragment.this.product = res;

                // set the offers
                ProductOffersFragment.this.product.offers = res.offers;

                setupOfferAdapter();

            } else {
                // Non-2xx responses and an empty product list go through onFailure with a null
                // throwable, so errors have a single path.
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
            loadingIndicator.decrement();
            if (Utils.isActivityGone(getActivity())) {
                return;
            }

            hideLoading();
            Toast.makeText(getActivity(),
                    "Fehler beim Abruf der Angebotsdaten!",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
