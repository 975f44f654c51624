/*
 * Lists the pros and cons of either a product or a single review. onCreate takes them from the
 * fragment arguments first and from the host activity's intent second. The intent extra
 * "ProductAdvantagesFragment.showWhichList" chooses between tabbed pros and cons (0) and one list
 * with a header (1 or 2), which decides the layout and what setupTabs builds. With a product,
 * setProduct requests its reviews from the syndication API, and ProductReviewsCallback sorts them,
 * stores them on the product and fills the adapter; a review goes to the adapter directly. Both
 * paths end in resetTabs, and clicks in product mode open ReviewDetailsActivity.
 */
package de.mellatec.android.products.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductUpdateListener;
import de.mellatec.android.products.detail.reviews.ProsConsAdapter;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.util.SortHelper;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductAdvantagesFragment extends BaseFragment implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener {
    /**
     * Bundle key for a Review argument; newInstance(Review) writes it, onCreate reads it back and
     * also copies an intent-supplied review under it.
     */
    public static String reviewKey = "ProductAdvantagesFragment.Reviewkey";

    protected Product product;
    protected Review review;
    protected ListView listView;
    protected ProductUpdateListener callbacks;

    private ProsConsAdapter adapter;
    /**
     * Tag of the last tab handled by onTabChanged; a repeat of the same tag is ignored, which is
     * why resetTabs moves to tab 1 before tab 0.
     */
    private String currentTab;
    private int showWhichList = 0; // 0: pros and cons in tabs, 1: only pros, 2: only cons

    private static ProductAdvantagesFragment newInstance(Bundle args) {
        ProductAdvantagesFragment fragment = new ProductAdvantagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a review-mode fragment; the review comes back out of the arguments under reviewKey in
     * onCreate.
     */
    public static ProductAdvantagesFragment newInstance(Review r) {
        Bundle args = new Bundle();
        args.putParcelable(ProductAdvantagesFragment.reviewKey, r);
        return newInstance(args);
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement ProductUpdateListener leaves callbacks null, and
        // notifyProductLoaded then skips the update notification.
        super.onAttach(activity);
        try {
            callbacks = (ProductUpdateListener)activity;
        }
        catch (ClassCastException e) {
            // If the Activity does not implement the right interface, just ignore it
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence; the intent is read only for whichever of product and review
        // is still null afterwards.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("ProductActivity.Product"))
                product = arguments.getParcelable("ProductActivity.Product");

            if (arguments.containsKey(reviewKey))
                review = arguments.getParcelable(reviewKey);
        }

        if (getActivity() != null && getActivity().getIntent() != null) {
            if (product == null) {
                product = getActivity().getIntent().getParcelableExtra("ARG_PRODUCT");
                // Copying the intent value into the arguments keeps it with the fragment, so a
                // recreated fragment finds it without the intent.
                if (product != null && arguments != null) {
                    arguments.putParcelable("ProductActivity.Product", product);
                }
            }

            if (review == null) {
                review = getActivity().getIntent().getParcelableExtra("ReviewDetailsActivity.Review");
                if (review != null && arguments != null) {
                    arguments.putParcelable(reviewKey, review);
                }
            }
        }

        // With neither a product nor a review there is nothing to list, so the fragment refuses to
        // start.
        if (product == null && review == null) {
            throw new IllegalStateException("no product or review given as parameter!");
        }

        // Read from the host intent only, never from the arguments; a missing extra gives 0, the
        // tabbed mode.
        showWhichList = getActivity().getIntent().getIntExtra("ProductAdvantagesFragment.showWhichList", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Mode 0 uses the layout with the TabHost; 1, 2 and any other value use the single-list
        // layout.
        if (showWhichList == 0) {
            super.createView(inflater, container, savedInstanceState, R.layout.product_detail_long_review);
        }
        else {
            super.createView(inflater, container, savedInstanceState, R.layout.product_detail_long_review_single);
        }

        if (product == null && review == null) {
            return contentLayout;
        }

        // When both are set the product feeds the adapter's constructor, while the code further
        // down still prefers the review for loading.
        if (product != null) {
            adapter = new ProsConsAdapter(inflater, product);
        }
        else if (review != null) {
            adapter = new ProsConsAdapter(inflater, review);
        }

        listView = (ListView) contentLayout.findViewById(R.id.pros_cons );

        // The empty view goes into the tab content frame when the layout has one, otherwise into
        // the pros/cons container, and serves as both the list's empty view and the adapter's root
        // view.
        View emptyView = inflater.inflate(R.layout.product_detail_long_review_emptyview, null);

        FrameLayout frame = (FrameLayout) contentLayout.findViewById(android.R.id.tabcontent);
        if (frame != null) {
            frame.addView(emptyView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER));
        } else {
            LinearLayout prosConsContainer = (LinearLayout) contentLayout.findViewById(R.id.pros_cons_container);
            prosConsContainer.addView(emptyView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER));
        }

        adapter.setRootView(emptyView);

        listView.setEmptyView(emptyView);

        // Runs before setAdapter because modes 1 and 2 add a header view, which older ListView
        // versions accept only before an adapter is set.
        setupTabs(inflater);

        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setFocusable(false);

        // A review is pushed into the adapter at once; a product starts a network request whose
        // result arrives later through ProductReviewsCallback.
        if (review != null) {
            setReview(review);
        } else if (product != null) { // Load product only if no review is present
            setProduct(product);
        }

        return contentLayout;
    }

    private void setupTabs(LayoutInflater inflater) {
        Resources res = getResources();

        // In mode 0 both tabs show the same list view, so switching tabs only flips the adapter
        // between pros and cons; the titles are coloured by index, green for the first tab added
        // (pros) and red for the second.
        switch (showWhichList) {
            case 0:
                TabHost tabHost = getTabHost();
                tabHost.setOnTabChangedListener(this);

                addTab(tabHost, res.getString(R.string.pros));
                addTab(tabHost, res.getString(R.string.cons));

                TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                tv.setTextColor(getResources().getColor(R.color.green));

                TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                tv2.setTextColor(getResources().getColor(R.color.red));
                break;
            case 1:
                // The adapter is fixed to one side and no tab listener is registered in this mode,
                // so the header alone tells which side is shown.
                adapter.setShowPros(true);
                res.getString(R.string.pros);

                LinearLayout header1 = (LinearLayout) inflater.inflate(R.layout.product_detail_long_review_single_header, null);
                header1.findViewById(R.id.cons_header).setVisibility(View.GONE);
                // Not selectable; onItemClick subtracts the header from the position.
                listView.addHeaderView(header1, null, false);
                break;
            case 2:
                adapter.setShowPros(false);
                res.getString(R.string.cons);

                LinearLayout header = (LinearLayout) inflater.inflate(R.layout.product_detail_long_review_single_header, null);
                header.findViewById(R.id.pros_header).setVisibility(View.GONE);
                listView.addHeaderView(header, null, false);
                break;
        }
    }

    /**
     * The tag and the indicator text are the same string, which onTabChanged compares against the
     * pros and cons strings to pick the side.
     */
    private void addTab(TabHost tabHost, String tabtext) {
        TabHost.TabSpec tabspec = tabHost.newTabSpec(tabtext);
        tabspec.setIndicator(tabtext, null);
        tabspec.setContent(R.id.pros_cons);
        tabHost.addTab(tabspec);
    }

    /**
     * Calls setup() on each lookup, resetTabs included, and returns null when the current layout
     * has no tab host, which resetTabs checks for.
     */
    private TabHost getTabHost() {
        final TabHost _tabHost = (TabHost) contentLayout.findViewById(android.R.id.tabhost);
        if (_tabHost != null) {
            _tabHost.setup();
        }

        return _tabHost;
    }


    @Override
    public void onTabChanged(String tabTag) {

        if (tabTag.equals(currentTab)) {
            return;
        }
        currentTab = tabTag;

        // A tag matching neither string leaves the adapter's side as it was but still shows the
        // list.
        if (tabTag.equals(getResources().getString(R.string.pros))) {
            adapter.setShowPros(true);
        } else if (tabTag.equals(getResources().getString(R.string.cons))) {
            adapter.setShowPros(false);
        }

        // Show list
        listView.setVisibility(View.VISIBLE);

        // Only in review mode is the list's height fitted to its items.
        if (review != null) {
            Utils.fitListViewHeight(listView);
        }
    }

    /**
     * Called by ProductAdvantagesActivity; each call replaces the product and starts a fresh
     * review request, even when the product is unchanged.
     */
    public void setProduct(Product product) {
        this.product = product;
        loadReviews();
    }

    public void setReview(Review review) {
        this.review = review;
        notifyReviewLoaded();
    }

    /**
     * Runs after the response has been stored in product.reviews, so the adapter reloads from the
     * updated product before the listener is told.
     */
    private void notifyProductLoaded() {
        adapter.loadProduct(product);
        adapter.notifyDataSetChanged();
        resetTabs();

        if (callbacks != null)
            callbacks.onProductUpdated(product);
    }

    private void notifyReviewLoaded() {
        adapter.loadReview(review);
        adapter.notifyDataSetChanged();
        resetTabs();

        if (review != null) {
            Utils.fitListViewHeight(listView);
        }
    }

    private void resetTabs() {
        TabHost tabHost = getTabHost();
        if (tabHost != null) {
            // Switch away and back so the first tab gets selected anew
            tabHost.setCurrentTab(1);
            tabHost.setCurrentTab(0);
        }
    }

    /**
     * The loading view covers the pros/cons container until either callback branch hides it; the
     * id is sent as a string, e.g. product_id 42 becomes "42".
     */
    private void loadReviews() {
        showLoadingView(R.id.pros_cons_container);
        ProductReviewsCallback callback = new ProductReviewsCallback();
        SyndicationRestAdapter.getSyndicationApi(getActivity())
                .getProductReviews(String.valueOf(product.product_id))
                .enqueue(callback);
    }

    public class ProductReviewsCallback implements Callback<ArrayList<Review>> {
        @Override
        public void onResponse(Call<ArrayList<Review>> call, Response<ArrayList<Review>> response) {
            // A response that is not successful goes through onFailure with a null Throwable, so
            // both paths share the hide-and-toast handling.
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }

            // A response that arrives after the activity is gone is dropped before any view is
            // touched.
            if (Utils.isActivityGone(getActivity())) {
                return;
            }

            hideLoadingView(R.id.pros_cons_container);

            ArrayList<Review> reviews = response.body();
            // The list is sorted by score before it replaces product.reviews, so the adapter
            // receives the sorted order.
            SortHelper.sortReviewsByScore(reviews);
            product.reviews = reviews;

            notifyProductLoaded();
        }

        @Override
        public void onFailure(Call<ArrayList<Review>> call, Throwable t) {
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            hideLoadingView(R.id.pros_cons_container);

            Toast.makeText(getActivity(), "Fehler beim Abruf der Bewertungsdaten!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts the header of modes 1 and 2; the adapter's does not.
        Review r = adapter.getReview(position - listView.getHeaderViewsCount());

        // Only a product-mode list opens review details; in review mode a click does nothing.
        if (product != null && review == null) {
            Intent intent = ReviewDetailsActivity.createIntent(getActivity(), r);

            AnalyticsTracker.getInstance().sendEvent(getActivity(),
                    "Produktseite",
                    "Testbericht \u00f6ffnen",
                    String.format("Testbericht: %s, Produkt-ID=%d", r.title, r.product_id), null);

            startActivity(intent);
        }
    }
}
