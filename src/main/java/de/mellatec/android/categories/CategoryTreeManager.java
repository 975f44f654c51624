/*
 * Keeps one shared category tree that is loaded from the syndication REST API and reports results
 * to registered listeners. ensureRootLoaded starts a root fetch unless children are already
 * present or a load is running. Its ChildrenCallback hangs the result under a new homepage
 * category without its "sonstige angebote" entries, or under the given parent, and links and
 * indexes each node by id. Outcomes go to every listener that is not a gone activity, with at most
 * one listener per class. fetchCategory and fetchTopCategories just enqueue a request with the
 * caller's callback, and fetchChildren does the same for callers other than loadChildren, so none
 * of these change the tree.
 */
package de.mellatec.android.categories;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import de.mellatec.android.util.Utils;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.category.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryTreeManager {
	/**
	 * Created by the first getInstance call; any context passed in later calls is ignored.
	 */
	private static CategoryTreeManager instance;
	private Category currentCategory;
	/**
	 * Maps category_id to its node across every indexed subtree; a later node with the same id
	 * replaces the earlier entry.
	 */
	private HashMap<Integer, Category> categoriesById = new HashMap<Integer, Category>();
	/**
	 * Keyed by class, so each class has at most one listener.
	 */
	private HashMap<Class, CategoryTreeListener> listeners = new HashMap<Class, CategoryTreeListener>();
    private Context context;
    /**
     * True from the time ensureRootLoaded starts a root load until ChildrenCallback finishes on
     * either path, which blocks a second root request.
     */
    private boolean loading;

    private CategoryTreeManager(Context context) {
        this.context = context;
    }

    public static CategoryTreeManager getInstance(Context context) {
		if (instance == null)
			instance = new CategoryTreeManager(context);

		return instance;
	}

	public void addListener(CategoryTreeListener listener) {
		addListenerFor(listener, listener);
	}

	/**
	 * Listeners are keyed by the sender's class. Once a class has a listener, later registrations
	 * from that class are dropped, even with a different listener, unless the registered one is a
	 * gone activity (e.g. the instance before a rotation), which the new one replaces.
	 */
	public void addListenerFor(Object sender, CategoryTreeListener listener) {
		// Ensure we have at most one listener per calling activity
		Class key = sender.getClass();
		CategoryTreeListener registered = listeners.get(key);
		if (registered != null && !(registered instanceof Activity && Utils.isActivityGone((Activity) registered)))
			return;

		// no listeners for gone activities
		if (sender instanceof Activity && Utils.isActivityGone((Activity) sender))
			return;

		listeners.put(key, listener);
	}

	/** Drops the listener that addListener registered, e.g. when its activity is destroyed. */
	public void removeListener(CategoryTreeListener listener) {
		// Removes the entry only if this exact instance is registered, so a stale instance cannot
		// remove the listener that replaced it.
		if (listeners.get(listener.getClass()) == listener)
			listeners.remove(listener.getClass());
	}

	private void notifyError(Throwable error) {
		// Listeners that are gone activities but not yet removed are skipped.
		for (CategoryTreeListener o : listeners.values()) {
			if (o instanceof Activity && Utils.isActivityGone((Activity) o))
				continue;
			o.onError(error);
		}
	}
	
	private void notifyCategoryLoaded(Category category) {
		for (CategoryTreeListener o : listeners.values()) {
			if (o instanceof Activity && Utils.isActivityGone((Activity) o))
				continue;
			o.onCategoryLoaded(category);
		}
	}
	
	public boolean hasChildren() {
		return currentCategory != null 
				&& currentCategory.children != null 
				&& currentCategory.children.size() > 0;
	}
	
	private boolean isLoading() {
		return loading;
	}
	
	public boolean ensureRootLoaded() {
		// Retrofit's enqueue is asynchronous, so setting loading just after the call still comes
		// before the callback runs; the method returns true whether or not a load was started.
		if (!hasChildren() && !isLoading()) {
			loadChildren(null);
            loading = true;
        }

		return true;
	}

	Category attachChildren(Category category, ArrayList<Category> children) {
		// A null category or id 0 means root: the children go under a new homepage category, which
		// becomes currentCategory, and that category is what the method returns.
		if (category == null || category.category_id == 0) {
			// attachChildren ROOT CATEGORY
			currentCategory = createHomepage(children);
			removeSpecialOffersOf(currentCategory);
            category = currentCategory;
			indexCategories(category, category.children);
		} else {
			// Any children the category already had are replaced, not merged.
			category.children = children;
			indexCategories(category, category.children);
		}
		return category;
	}
	
	public Category getCurrentCategory() {
		return currentCategory;
	}
	
	private Category createHomepage(ArrayList<Category> children) {
		Category c = newHomepageCategory();
		c.children = children;
		return c;
	}

	private Category newHomepageCategory() {
		Category c = new Category();
        c.description = context.getString(R.string.homepage);
		return c;
	}

	private void removeSpecialOffersOf(Category category) {
		removeSpecialOffers(category.children);
	}

	/**
	 * Matching is on the lower-cased description, e.g. "Sonstige Angebote Garten" is removed,
	 * while null entries and empty descriptions stay; matches are collected first and removed
	 * afterwards, so the list is not changed while the loop is iterating it.
	 */
	public void removeSpecialOffers(ArrayList<Category> categories) {
		ArrayList<Category> toRemove = new ArrayList<Category>();
		for (Category category : categories) {
			if (category == null) continue;
			if (TextUtils.isEmpty(category.description))
				continue;
			// ignore "Sonstige Angebote" category
			if (category.description.toLowerCase().startsWith("sonstige angebote"))
				toRemove.add(category);
		}
		categories.removeAll(toRemove);
	}

	/**
	 * Sets each child's parentCategory and recurses only into non-empty children lists, so the
	 * recursion is as deep as the loaded tree.
	 */
	private void indexCategories(Category parent, ArrayList<Category> children) {
		if (children == null)
			return;

		for (Category category : children) {
			if (category == null) continue;
			category.parentCategory = parent;
			categoriesById.put(category.category_id, category);
			if (category.children != null && category.children.size() > 0) {
				indexCategories(category, category.children);
			}
		}
	}

	/**
	 * The result goes straight to the caller's callback and is not indexed or attached to the
	 * tree.
	 */
	public void fetchCategory(int id, final Callback<ArrayList<Category>> cb) {
		Call<ArrayList<Category>> call =
				SyndicationRestAdapter.getSyndicationApi(context)
				.getCategory(String.valueOf(id));
		call.enqueue(cb);
    }

    /**
     * loads the children of the specified category directly into the category.
     */
    public void loadChildren(Category parent) {
        // For a leaf no request is made and no listener is notified.
        if (parent != null && parent.is_leaf)
            return;
        // load asynchronously
        fetchChildren(parent, new ChildrenCallback(parent));
    }

    /**
     * fetch children from api; fetches the root categories if no parent (or the root) is given.
	 */
	public void fetchChildren(final Category parent, Callback<ArrayList<Category>> cb) {
        Call<ArrayList<Category>> call;
        // fetch from service
        if (parent != null && parent.category_id != 0) {
            call = SyndicationRestAdapter.getSyndicationApi(context).getSubCategories(parent.category_id);
        } else {
            call = SyndicationRestAdapter.getSyndicationApi(context).getRootCategories();
        }
        // execute
        call.enqueue(cb);
    }

	public void fetchTopCategories(Category parent, Callback cb) {
		// For a leaf nothing is enqueued, so the callback is never called.
		if (parent != null && parent.is_leaf)
            return;
		Resources res = context.getResources();
        int maxResults = res.getInteger(R.integer.maxSearchResultsToDisplay);
        // A null parent sends a null id, which asks for top categories without a parent.
        Integer parentId = parent == null ? null : parent.category_id;
        Call<ArrayList<Category>> call = SyndicationRestAdapter.getSyndicationApi(context)
                .getTopCategories(maxResults, parentId);
		call.enqueue(cb);
	}

    public interface CategoryTreeListener {
		void onError(Throwable error);
		void onCategoryLoaded(Category loadedCategory);
	}

    /**
     * Result handler for loadChildren: it attaches and indexes the fetched children and then
     * notifies the listeners.
     */
    private class ChildrenCallback implements Callback<ArrayList<Category>> {

        private Category parent;

        public ChildrenCallback(Category parent) {
            super();
            this.parent = parent;
        }

        @Override
        public void onResponse(
                Call<ArrayList<Category>> call,
                Response<ArrayList<Category>> response)
        {
            if (response.isSuccessful()) {
                ArrayList<Category> categories = response.body();
                // A null or empty body shows a toast and reports an error with a null throwable,
                // and the tree is left as it was.
                if (categories == null || categories.size() == 0) {
                    Toast.makeText(context, "Fehler beim Abrufen der Kategorien!\n"
                            + "Bitte versuchen Sie es später noch einmal.", Toast.LENGTH_SHORT).show();
                    notifyError(null);
                } else {
                    // fill in missing details of categories
                    Category cat = attachChildren(parent, categories);
                    notifyCategoryLoaded(cat);
                }
            } else {
                notifyError(null);
            }
            // Reset on every success path, and onFailure does the same, so a failed load can be
            // retried by calling ensureRootLoaded again.
            loading = false;
        }

        @Override
        public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
            notifyError(t);
            loading = false;
        }
    }
}
