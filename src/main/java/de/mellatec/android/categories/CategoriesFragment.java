/*
 * Shows categories as a grid in one of two modes, kept in the arguments bundle under
 * "catFragmentMode": mode 0 shows the children of the category given to accept, and mode 1 shows
 * the top categories fetched for it. Both paths go through CategoryTreeManager and finish by
 * putting a fresh CategoryGridAdapter on the recycler view. A click on a leaf opens
 * CategoryProductOfferActivity and remembers the position for onRetry to highlight. A click on any
 * other category is handed to the host activity, which onAttach requires to implement
 * OnCategorySelectedListener.
 */
package de.mellatec.android.categories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.Consumer;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.util.SortHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.ui.ItemClickSupport;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends BaseFragment
        implements Consumer<CategoriesActivity.HistoryEntry>, ItemClickSupport.OnItemClickListener {
    private CategoryGridAdapter adapter;

    /**
     * Stays null unless the application context is a TrackerProvider, so every use is
     * null-checked; it counts the top-category requests still in flight.
     */
    private androidx.test.espresso.idling.CountingIdlingResource loadingIndicator;
    RecyclerView recyclerView;
    OnCategorySelectedListener listener;
    /**
     * -1 means no remembered item; otherwise it is the position of the last leaf that opened an
     * offer screen, and onRetry consumes it.
     */
    private int selectedPosition = -1;

    public CategoriesFragment() {
        this(MODE_ALL_CATEGORIES);
    }

    public CategoriesFragment(int mode) {
        // Only MODE_ALL_CATEGORIES (0) and MODE_TOP_CATEGORIES (1) pass; accept and onItemClicked
        // later read the mode back from the arguments rather than from a field.
        if (mode < 0 || mode > 1)
            throw new IllegalArgumentException("CategoriesFragment: unknown mode " + mode);
        Bundle args = new Bundle();
        args.putInt("catFragmentMode", mode);
        setArguments(args);
    }

    public static CategoriesFragment newInstance(int mode) {
        return new CategoriesFragment(mode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host without the interface fails here at attach time, with the activity named in
            // the message, instead of at the first click.
            listener = (OnCategorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategorySelectedListener");
        }

        // fetch loadingIndicator (if the application provides one)
        Context appContext = getActivity().getApplicationContext();
        if (appContext instanceof TrackerProvider)
            loadingIndicator = (androidx.test.espresso.idling.CountingIdlingResource) ((TrackerProvider) getActivity().getApplicationContext())
                    .getTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.createView(inflater, container, savedInstanceState, R.layout.categories_grid);

        // contentLayout is the view that super.createView inflated from categories_grid, and it is
        // also what this method returns.
        recyclerView = (RecyclerView) contentLayout.findViewById(R.id.categoryRecyclerView);
        // set the grid layout
        int columns = getResources().getInteger(R.integer.categoryGridColumns);
        // The column count is a resource value, so it can differ by device configuration.
        GridLayoutManager manager = new GridLayoutManager(getContext(), columns);

        recyclerView.setLayoutManager(manager);
        // Routes taps on grid items to onItemClicked below.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        recyclerView.setVerticalFadingEdgeEnabled(false);

        return contentLayout;
    }

    @Override
    public void accept(CategoriesActivity.HistoryEntry entry) {
        int mode = getArguments().getInt("catFragmentMode");
        // The constructor limits the mode to 0 or 1, so one of these two branches always runs.
        if (mode == MODE_ALL_CATEGORIES)
            showChildren(entry.getCategory(), entry.getPage());
        else if (mode == MODE_TOP_CATEGORIES) {
            loadTopCategories(entry.getCategory());
        }
    }

    /**
     * Uses children already on the Category object; otherwise it fetches them once and stores the
     * list on that object, so a later call with the same Category skips the request.
     */
    protected void showChildren(final Category category, final int page) {
        if (category.children != null) {
            showCategories(category, page);
        } else {
            // lazily fetch children if needed
            CategoryTreeManager categoryTree = CategoryTreeManager.getInstance(getActivity().getApplicationContext());
            Callback<ArrayList<Category>> callback = new Callback<ArrayList<Category>>() {
                @Override
                public void onResponse(Call<ArrayList<Category>> call,
                                       Response<ArrayList<Category>> response) {
                    // A non-success status is routed to onFailure with a null throwable, so it is
                    // only logged and the grid keeps its previous adapter.
                    if (response.isSuccessful()) {
                        // no UI-stuff if activity is gone
                        if (Utils.isActivityGone(getActivity())) return;
                        category.children = response.body();
                        showCategories(category, page);
                    } else {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                    Log.e("CategoryTreeFragment",
                            String.format("failure loading category-children for category %s", category.description),
                            t);
                }
            };
            // execute
            categoryTree.fetchChildren(category, callback);
        }
    }

    /**
     * The adapter field is replaced even when the recycler view is gone, so onItemClicked always
     * resolves positions against the latest list.
     */
    private void showCategories(Category category, int page) {
        SortHelper.sortCategories(category.children, false);
        adapter = new CategoryGridAdapter(getActivity(), category.children);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            // page is passed to scrollToPosition, so it is used as an item index in the new list,
            // e.g. 12 brings the thirteenth category into view.
            recyclerView.scrollToPosition(page);
        }
    }

    static final int MODE_ALL_CATEGORIES = 0;
    static final int MODE_TOP_CATEGORIES = 1;

    private void loadTopCategories(final Category category) {
        Callback<ArrayList<Category>> callback = new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call,
                                   Response<ArrayList<Category>> response) {
                if (response.isSuccessful()) {
                    // decrement() runs before the gone-activity check, so it is still reached when
                    // the result is dropped.
                    if (loadingIndicator != null) loadingIndicator.decrement();
                    // no UI-stuff if activity is gone
                    if (Utils.isActivityGone(getActivity())) return;

                    ArrayList<Category> topCategories = response.body();
                    // A null or empty result is only logged, and the previously shown grid stays.
                    if (topCategories == null || topCategories.size() == 0)
                        Log.e("CategoryTreeFragment",
                                String.format("no topcategories for category %s", category.description));
                    else {
                        // Entries whose description starts with "sonstige angebote" are dropped
                        // from the list before it is shown.
                        CategoryTreeManager.getInstance(getActivity().getApplicationContext())
                                .removeSpecialOffers(topCategories);
                        adapter = new CategoryGridAdapter(getActivity(), topCategories);
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (loadingIndicator != null) loadingIndicator.decrement();
                Log.e("CategoryTreeFragment",
                        String.format("failure loading topcategories for category %s", category.description),
                        t);
            }
        };

        // This increment() is paired with one decrement() in onResponse or in onFailure.
        if (loadingIndicator != null) loadingIndicator.increment();
        CategoryTreeManager tree = CategoryTreeManager.getInstance(getActivity().getApplicationContext());
        tree.fetchTopCategories(category, callback);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // getCategory returns null for a position outside the current list, so such a click is
        // ignored.
        Category category = adapter.getCategory(position);
        if (category == null) return;

        if (category.is_leaf) {
            int mode = getArguments().getInt("catFragmentMode");
            // The tag passed to the offer screen depends only on the mode: "Top-Kategorien" for
            // top categories, "Sortiment" otherwise.
            String fragmentTag = (mode == MODE_TOP_CATEGORIES) ? "Top-Kategorien" : "Sortiment";
            Intent intent = CategoryProductOfferActivity.createIntent(getActivity(), category, fragmentTag);
            startActivity(intent);
            selectedPosition = position;
        } else {
            // Navigation into a non-leaf category is left to the host, and any remembered leaf is
            // cleared so onRetry does nothing.
            listener.onCategorySelected(category, position);
            selectedPosition = -1;
        }
    }

    @Override
    public void onRetry() {
        // Highlights at most once per leaf click, because the position is reset to -1 right after
        // use.
        if (selectedPosition == -1)
            return;
        Utils.highlightRecyclerItem(getActivity(), recyclerView, selectedPosition);
        selectedPosition = -1;
    }
}
