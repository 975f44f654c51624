package de.mellatec.android.categories;

import de.mellatec.android.syndication.category.model.Category;

/**
 * This interface must be implemented by activities that contain a
 * {@link CategoriesFragment} to allow an interaction in this fragment to be
 * communicated to the activity and potentially other fragments contained in
 * that activity.
 */
public interface OnCategorySelectedListener {
    /**
     * CategoriesFragment calls this for a tapped non-leaf category, passing its adapter position.
     */
    void onCategorySelected(Category category, int position);
}
