/*
 * Builds a start screen of three horizontal card lists, for top categories, top products and
 * recently viewed products, plus an embedded child HomeFragment. onActivityCreated wires each
 * list's layout, spacing and click handling, then canReload starts all three loads when the
 * network is available. Pull-to-refresh runs canReload again, and onResume reloads only the recent
 * products. Each load sets its loading flag, shows its spinner and enqueues a Retrofit call whose
 * callbacks clear the flag, fill or hide the card and call updateRefreshState. The refresh
 * indicator stops only once all three flags are false.
 */
package de.mellatec.android.startpage;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.espresso.idling.CountingIdlingResource;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.MellatecActivity;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.categories.CategoriesActivity;
import de.mellatec.android.categories.CategoryProductOfferActivity;
import de.mellatec.android.categories.CategoryTreeManager;
import de.mellatec.android.util.NetworkHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.ui.HorizontalSpaceItemDecoration;
import de.mellatec.android.ui.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.mellatec.android.pro.onboarding.ProOnboardingService;
import de.mellatec.android.pro.home.HomeFragment;

/**
 * Start page showing top categories, top products and recently viewed products.
 */
public class StartPageFragment extends BaseFragment {
    /**
     * Both limits are 10; top products reuse the category limit, so changing it changes both
     * requests.
     */
    private static final Integer topCategoryLimit = 10;
    private static final Integer topProductLimit = StartPageFragment.topCategoryLimit;


    /**
     * One flag per card, set true when its load starts and false when its callback or early exit
     * finishes; updateRefreshState reads all three together.
     */
    private boolean categoriesLoading;
    private boolean productsLoading;
    private boolean recentProductsLoading;

    /**
     * Assigned in onAttach only when the application implements TrackerProvider. Each load calls
     * increment() just before enqueueing and decrement() once when that call completes.
     */
    private CountingIdlingResource requestTracker;

    /**
     * Create a new instance of the fragment.
     */
    public static StartPageFragment newInstance() {
        // An empty argument bundle is attached so getArguments() returns a non-null Bundle.
        StartPageFragment fragment = new StartPageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is retained across configuration changes, so the loading flags and tracker
        // persist while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Every tracker call below checks for null, so the loads run unchanged when this returns
        // early.
        if(!(getActivity().getApplicationContext() instanceof TrackerProvider)) {
            return;
        }

        TrackerProvider trackerProvider = (TrackerProvider)getActivity().getApplicationContext();
        // The provider's tracker must be a CountingIdlingResource; any other type makes this cast
        // throw ClassCastException.
        requestTracker = (CountingIdlingResource)trackerProvider.getTracker();
    }

    /**
     * Returns the shared ProOnboardingService for the given context; being protected and
     * non-final, it can be overridden by a subclass.
     */
    protected ProOnboardingService getOnboardingService(Context context) {
        return ProOnboardingService.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState, R.layout.fragment_start_page);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup runs before canReload, so each RecyclerView already has its layout manager and
        // click handling when the first responses arrive. On first creation, both canReload here
        // and the onResume that follows start a recent-products load.
        addSavingAdvisor(savedInstanceState);
        setupSwipeRefresh();
        setupTopCategories();
        setupTopProducts();
        setupRecentProducts();

        canReload();
    }

    private void addSavingAdvisor(Bundle savedInstanceState) {
        // When state is restored, the child fragment manager brings back the earlier HomeFragment,
        // so adding another here would put a second one in the container.
        if(savedInstanceState != null) {
            return;
        }
        HomeFragment savingAdvisorFragment = HomeFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .add(R.id.savingadvisor_fragment_container, savingAdvisorFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the recent card reloads on each resume, and without the network check that
        // canReload makes.
        loadRecentProducts();
    }

    private void setupSwipeRefresh() {
        if(getView() == null) {
            return;
        }

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.fragment_start_page_swiperefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs the same path as the first load; when offline, canReload turns the
                // indicator off itself.
                canReload();
            }
        });
    }

    private synchronized void updateRefreshState() {
        if(getView() == null) {
            return;
        }
        // Any load still running leaves the indicator on; the last of the three to finish is the
        // one that turns it off.
        if(categoriesLoading || productsLoading || recentProductsLoading) {
            return;
        }
        setSwipeRefreshing(false);
    }

    private void setSwipeRefreshing(boolean value) {
        // Unlike setViewVisibility, this has no null check on the fragment view, so it expects the
        // view to exist.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.fragment_start_page_swiperefresh);
        swipeRefreshLayout.setRefreshing(value);
    }

    @Override
    public boolean canReload() {
        // Offline: the indicator stops, showReloadButton is called and nothing loads; false
        // reports this to the caller.
        if(!NetworkHelper.isNetworkAvailable(getActivity())) {
            setSwipeRefreshing(false);
            showReloadButton(null);
            return false;
        }
        // Online: the loading view is removed, the child HomeFragment is resumed again, the swipe
        // container is shown and all three cards start loading in parallel.
        removeLoadingView(null);
        refreshSavingAdvisor();
        setViewVisibility(R.id.fragment_start_page_swiperefresh, View.VISIBLE);
        loadTopCategories();
        loadTopProducts();
        loadRecentProducts();
        return true;
    }

    private void refreshSavingAdvisor() {
        // Calling the child's onResume directly makes it run its resume logic again on refresh;
        // nothing happens if no child is in the container.
        HomeFragment savingAdvisorFragment = (HomeFragment)getChildFragmentManager().findFragmentById(R.id.savingadvisor_fragment_container);
        if(savingAdvisorFragment != null) {
            savingAdvisorFragment.onResume();
        }
    }


    private void setupTopCategories() {
        RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.card_top_categories_list);
        recyclerView.setHasFixedSize(true);
        ViewGroup titleContainer = (ViewGroup) getActivity().findViewById(R.id.card_top_categories_title_container);

        // Both the card title and its more button open CategoriesActivity at page 0.
        final View.OnClickListener onClickListenerCategoriesTab = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoriesActivity.startAtPage(getContext(), 0);
            }
        };
        titleContainer.setOnClickListener(onClickListenerCategoriesTab);
        Button seeMoreBtn = (Button) getActivity().findViewById(R.id.card_top_categories_more_btn);
        seeMoreBtn.setOnClickListener(onClickListenerCategoriesTab);



        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(llm);
        int space = getResources().getDimensionPixelSize(R.dimen.standard_spacing_widgets);
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(space));

        // A tap maps the row position to a Category through the adapter and opens its product
        // offers with a fixed source label; the instanceof check ignores taps while no
        // CategoryAdapter is set.
        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof CategoryAdapter) {
                            CategoryAdapter catAdapter = (CategoryAdapter) adapter;
                            Category cat = catAdapter.getCategory(position);
                            Intent intent = CategoryProductOfferActivity.createIntent(StartPageFragment.this.getActivity(), cat, "Top-Kategorien");
                            StartPageFragment.this.startActivity(intent);
                        }
                    }
                });


    }

    private void loadTopCategories() {
        // The spinner is shown and the empty text hidden before the request; the list keeps its
        // previous rows until the response arrives.
        setViewVisibility(R.id.card_top_categories_progress, View.VISIBLE);
        setViewVisibility(R.id.card_top_categories_empty, View.INVISIBLE);
        categoriesLoading = true;

        retrofit2.Callback<ArrayList<Category>> syndicationCallback = new retrofit2.Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {

                // Unsuccessful HTTP responses go through onFailure with a null Throwable. That way
                // decrement() runs exactly once per request on either path, and the card shows its empty
                // state.
                if(!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                // This runs before the activity check, so every increment() is matched by a decrement() even when
                // the screen is already gone.
                if(requestTracker != null) requestTracker.decrement();

                // Once the activity is gone, the views and the loading flag are left as they are.
                if(Utils.isActivityGone(getActivity())) {
                    return;
                }

                categoriesLoading = false;
                setViewVisibility(R.id.card_top_categories_progress, View.INVISIBLE);
                // The refresh state is updated before the body is inspected, so an empty result
                // still counts as finished for the indicator.
                updateRefreshState();

                ArrayList<Category> categories = response.body();
                // A null or empty body is shown the same way as a failure: the list is hidden and
                // the empty text shown.
                if (categories == null || categories.size() == 0) {
                    setViewVisibility(R.id.card_top_categories_list, View.INVISIBLE);
                    setViewVisibility(R.id.card_top_categories_empty, View.VISIBLE);
                    return;
                }

                // Special offers are removed through CategoryTreeManager only after the emptiness
                // check, just before display.
                CategoryTreeManager.getInstance(getActivity().getApplicationContext()).removeSpecialOffers(categories);

                RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.card_top_categories_list);
                recyclerView.setVisibility(View.VISIBLE);
                // The first response creates the adapter; later ones, such as after a
                // pull-to-refresh, replace its list so the RecyclerView keeps its adapter.
                CategoryAdapter adapter = (CategoryAdapter) recyclerView.getAdapter();
                if(adapter == null) {
                    recyclerView.setAdapter(new CategoryAdapter(getActivity(), categories));
                } else {
                    adapter.updateCategories(categories);
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                // Network errors and unsuccessful HTTP statuses both end here, hiding the list,
                // showing the empty text and re-evaluating the refresh state.
                if(requestTracker != null) requestTracker.decrement();

                if(Utils.isActivityGone(getActivity())) {
                    return;
                }

                categoriesLoading = false;
                setViewVisibility(R.id.card_top_categories_progress, View.INVISIBLE);
                setViewVisibility(R.id.card_top_categories_list, View.INVISIBLE);
                setViewVisibility(R.id.card_top_categories_empty, View.VISIBLE);

                updateRefreshState();
            }


        };
        // The tracker is notified before enqueue, so its decrement() from the callback always follows this
        // call.
        if(requestTracker != null) requestTracker.increment();
        // Requests top categories with the limit of 10 and null for the second argument.
        SyndicationRestAdapter.getSyndicationApi(getActivity())
                .getTopCategories(StartPageFragment.topCategoryLimit, null)
                .enqueue(syndicationCallback);
    }

    private void setupTopProducts() {
        RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.card_top_products_list);
        recyclerView.setHasFixedSize(true);
        ViewGroup titleContainer = (ViewGroup) getActivity().findViewById(R.id.card_top_products_title_container);

        final View.OnClickListener onClickListenerProductsTab = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The products card opens CategoriesActivity at page 2 rather than page 0.
                CategoriesActivity.startAtPage(getContext(), 2);
            }
        };
        titleContainer.setOnClickListener(onClickListenerProductsTab);
        Button seeMoreBtn = (Button) getActivity().findViewById(R.id.card_top_products_more_btn);
        seeMoreBtn.setOnClickListener(onClickListenerProductsTab);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(llm);
        int space = getResources().getDimensionPixelSize(R.dimen.standard_spacing_widgets);
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(space));

        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        // As with categories, the position is resolved through the adapter, and
                        // the product's id opens ProductActivity with a fixed source label.
                        if (adapter instanceof ProductGridAdapter) {
                            ProductGridAdapter prodAdapter = (ProductGridAdapter) adapter;
                            Product product = prodAdapter.getProduct(position);
                            ProductActivity.start(getActivity(), product.product_id, "Startseite-Top-Produkte");
                        }
                    }
                });


    }

    private void loadTopProducts() {
        // Same flow as loadTopCategories, but with no filtering step and a ProductGridAdapter in
        // place of the category adapter.
        setViewVisibility(R.id.card_top_products_list_progress, View.VISIBLE);
        setViewVisibility(R.id.card_top_products_empty, View.INVISIBLE);
        productsLoading = true;

        retrofit2.Callback<ArrayList<Product>> syndicationGetTopProductsCallback = new retrofit2.Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                if(!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                if(requestTracker != null) requestTracker.decrement();

                if(Utils.isActivityGone(getActivity())) {
                    return;
                }

                productsLoading = false;
                setViewVisibility(R.id.card_top_products_list_progress, View.INVISIBLE);
                updateRefreshState();

                ArrayList<Product> products = response.body();
                if(products == null || products.size() == 0) {
                    setViewVisibility(R.id.card_top_products_list, View.INVISIBLE);
                    setViewVisibility(R.id.card_top_products_empty, View.VISIBLE);
                    return;
                }

                RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.card_top_products_list);
                recyclerView.setVisibility(View.VISIBLE);
                ProductGridAdapter adapter = (ProductGridAdapter)recyclerView.getAdapter();
                if(adapter == null) {
                    recyclerView.setAdapter(new ProductGridAdapter(getActivity(), products));
                } else {
                    adapter.setProducts(products);
                    if(recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                if(requestTracker != null) requestTracker.decrement();

                if(Utils.isActivityGone(getActivity())) {
                    return;
                }

                productsLoading = false;
                setViewVisibility(R.id.card_top_products_list_progress, View.INVISIBLE);
                setViewVisibility(R.id.card_top_products_list, View.INVISIBLE);
                setViewVisibility(R.id.card_top_products_empty, View.VISIBLE);

                updateRefreshState();
            }
        };

        if(requestTracker != null) requestTracker.increment();
        // Only the limit is passed; the other six arguments are null.
        SyndicationRestAdapter.getSyndicationApi(getActivity())
                .getTopProducts(null, StartPageFragment.topProductLimit, null, null, null, null, null)
                .enqueue(syndicationGetTopProductsCallback);

    }


    private void loadRecentProducts() {
        // Recently viewed product ids come from the search suggestions store, all of those
        // products are fetched in one request, and they are shown in the order they were read.
        setViewVisibility(R.id.card_recent_products_list_progress, View.VISIBLE);
        recentProductsLoading = true;

        StringBuffer idBuffer = new StringBuffer();
        Cursor c = null;
        try {
            c = MellatecActivity.querySuggestions(getActivity());
            // A null or empty cursor hides the whole card with GONE and ends the load without a
            // request.
            if (c == null || !c.moveToFirst()) {
                setViewVisibility(R.id.card_recent_products_list_progress, View.INVISIBLE);
                setViewVisibility(R.id.recent_products_card, View.GONE);
                recentProductsLoading = false;
                updateRefreshState();
                return;
            }

            // Walks every row. Rows whose intent data is empty or lacks "product" are skipped, and
            // each remaining row adds its intent data id; for example, rows with ids 12 and 7 give
            // "12,7".
            do {
                if(c.isAfterLast()) {
                    break;
                }
                String data = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
                if(TextUtils.isEmpty(data) || !data.contains("product")) {
                    c.moveToNext();
                    continue;
                }

                // A comma goes in only before the second and later ids, so the string has no
                // leading or trailing separator.
                if(idBuffer.length() > 0) {
                    idBuffer.append(',');
                }

                String id = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
                idBuffer.append(id);
                c.moveToNext();
            } while(true);
        } finally {
            // The cursor is closed on every path, including the early return above.
            if(c != null) {
                c.close();
            }
        }

        // Rows existed but none were products: the spinner is cleared and no request is made, and
        // the card keeps its current visibility.
        if(idBuffer.length() == 0) {
            recentProductsLoading = false;
            setViewVisibility(R.id.card_recent_products_list_progress, View.INVISIBLE);
            updateRefreshState();
            return;
        }

        retrofit2.Callback<ArrayList<Product>> syndicationGetProductsByIdCallback
                = new retrofit2.Callback<ArrayList<Product>>() {

            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {

                if(!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                if(requestTracker != null) requestTracker.decrement();

                if(Utils.isActivityGone(getActivity())) {
                    return;
                }

                recentProductsLoading = false;
                setViewVisibility(R.id.card_recent_products_list_progress, View.INVISIBLE);
                updateRefreshState();

                ArrayList<Product> products = response.body();
                // Unlike the other cards, an empty result hides the whole recent card rather than
                // showing an empty text.
                if(products == null || products.size() == 0) {
                    setViewVisibility(R.id.recent_products_card, View.GONE);
                    return;
                }

                // The response order is not relied on; the products are re-sorted to match the id
                // string built from the cursor, which is non-empty here, so the result is never
                // null.
                products = orderProductsByIds(products, idBuffer.toString());
                setViewVisibility(R.id.recent_products_card, View.VISIBLE);

                RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.card_recent_products_list);
                ProductGridAdapter adapter = (ProductGridAdapter)recyclerView.getAdapter();
                if(adapter == null) {
                    recyclerView.setAdapter(new ProductGridAdapter(getActivity(), products));
                } else {
                    adapter.setProducts(products);
                    if(recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                if(requestTracker != null) requestTracker.decrement();

                if(Utils.isActivityGone(getActivity())) {
                    return;
                }

                recentProductsLoading = false;
                setViewVisibility(R.id.card_recent_products_list_progress, View.INVISIBLE);
                // A failure also hides the whole card rather than showing an empty state.
                setViewVisibility(R.id.recent_products_card, View.GONE);

                updateRefreshState();
            }
        };

        if(requestTracker != null) requestTracker.increment();
        // All ids go in one call as the comma-separated string.
        SyndicationRestAdapter.getSyndicationApi(getActivity())
                .getProduct(idBuffer.toString(), null, null, null, null)
                .enqueue(syndicationGetProductsByIdCallback);
    }

    /**
     * Returns the products in the order of the comma-separated ids, indexing them by product_id.
     * For example, products with ids 7 and 12 and the ordering "12,7" give the 12 product first,
     * then the 7 product. If an id is repeated in the ordering, its product appears twice; if the
     * response repeats an id, the later product wins. An empty product list or empty ordering
     * gives null.
     */
    private ArrayList<Product> orderProductsByIds(ArrayList<Product> products, String ordering) {
        if(products == null || products.size() == 0) {
            return null;
        }

        if(TextUtils.isEmpty(ordering)) {
            return null;
        }

        HashMap<Long, Product> productMap = new HashMap<>();
        for(int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            productMap.put(product.product_id, product);
        }

        ArrayList<Product> resultProducts = new ArrayList<>();
        String[] ids = ordering.split(",");
        for(int i = 0; i < ids.length; i++) {
            // Each entry must parse as a long; a non-numeric entry throws NumberFormatException.
            long id = Long.parseLong(ids[i]);
            Product product = productMap.get(id);
            // An id the response lacks (e.g. a product no longer listed) is left out.
            if (product != null) {
                resultProducts.add(product);
            }
        }

        return resultProducts;

    }

    private void setupRecentProducts() {
        RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.card_recent_products_list);
        recyclerView.setHasFixedSize(true);
        ViewGroup titleContainer = (ViewGroup) getActivity().findViewById(R.id.card_recent_products_title_container);

        // The listener body is empty, so taps on the recent card's title or more button do
        // nothing.
        final View.OnClickListener onClickListenerProductsTab = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        titleContainer.setOnClickListener(onClickListenerProductsTab);
        Button seeMoreBtn = (Button) getActivity().findViewById(R.id.card_recent_products_more_btn);
        seeMoreBtn.setOnClickListener(onClickListenerProductsTab);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(llm);
        int space = getResources().getDimensionPixelSize(R.dimen.standard_spacing_widgets);
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(space));

        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Same position-to-product mapping as the top products list, with a
                        // different source label.
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof ProductGridAdapter) {
                            ProductGridAdapter prodAdapter = (ProductGridAdapter) adapter;
                            Product product = prodAdapter.getProduct(position);
                            ProductActivity.start(getActivity(), product.product_id, "Startseite-Zuletzt-angesehene-Produkte");
                        }
                    }
                });
    }

    /**
     * Looks the id up inside the fragment's own view and does nothing if that view is gone or the
     * id is not found, so late callbacks are ignored rather than throwing.
     */
    private void setViewVisibility(int id, int visibility) {
        if(getView() == null) {
            return;
        }

        View view = getView().findViewById(id);
        if(view == null) {
            return;
        }

        view.setVisibility(visibility);
    }
}
