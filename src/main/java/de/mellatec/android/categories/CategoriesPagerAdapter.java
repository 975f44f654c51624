/*
 * Supplies the tabs of the categories screen from an ordered list of PageDescriptors, where the
 * list index is the tab position. The constructor adds top categories, all categories and top
 * products, in that order, as positions 0, 1 and 2. Each descriptor links a fixed name to a title
 * resource and a fragment factory: getItem builds a fragment from it, getPageTitle resolves its
 * title, and getItemId uses the title resource as the item ID. Descriptors compare by name alone,
 * so indexOfPage finds a tab from one of the shared static descriptors or from any descriptor with
 * the same name.
 */
package de.mellatec.android.categories;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import de.mellatec.android.pro.R;
import de.mellatec.android.products.TopProductsFragment;

import java.util.ArrayList;

/**
 * The tabs of the categories screen, one fragment each: top categories, all categories and top
 * products.
 */
public class CategoriesPagerAdapter extends FragmentPagerAdapter {

    /**
     * Shared descriptors; callers can hand these to indexOfPage to find a tab's position.
     */
    public static final PageDescriptor topCategoriesPage
            = new PageDescriptor(CategoriesPagerAdapter.TOP_CATEGORIES_FRAGMENT, R.string.topCategoriesTitle);
    public static final PageDescriptor topProductsPage
            = new PageDescriptor(CategoriesPagerAdapter.TOP_PRODUCTS_FRAGMENT, R.string.topProductsTitle);
    public static final PageDescriptor allCategoriesPage
            = new PageDescriptor(CategoriesPagerAdapter.ALL_CATEGORIES_FRAGMENT, R.string.allCategoriesTitle);
    /**
     * Insertion order is tab order, since every position lookup indexes this list.
     */
    protected ArrayList<PageDescriptor> pages = new ArrayList<PageDescriptor>();
    /**
     * These names are used only to pick the fragment in createFragment and to compare descriptors
     * in equals.
     */
    private static final String TOP_PRODUCTS_FRAGMENT = "TOP_PRODUCTS_FRAGMENT";
    private static final String TOP_CATEGORIES_FRAGMENT = "TOP_CATEGORIES_FRAGMENT";
    private static final String ALL_CATEGORIES_FRAGMENT = "ALL_CATEGORIES_FRAGMENT";
    private Context context;

    public CategoriesPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        addPage(topCategoriesPage);
        addPage(allCategoriesPage);
        addPage(topProductsPage);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(getPage(position).getTitleRes());
    }

    @Override
    public Fragment getItem(int i) {
        return pages.get(i).createFragment();
    }

    @Override
    public long getItemId(int i) {
        // FragmentPagerAdapter tags the fragments it keeps with this ID and reuses them, so
        // getItem runs only for an ID that has no fragment yet; pages with the same title resource
        // would therefore get the same ID.
        return pages.get(i).getTitleRes();
    }

    public int getStartPosition() {
        // Opens on the first tab, top categories, for the order set in the constructor.
        return 0;
    }

    public PageDescriptor getPage(int pos) {
        // Returns null for a position outside 0 to size-1 instead of throwing.
        if (pos >= 0 && pos < pages.size())
            return pages.get(pos);
        return null;
    }

    public int indexOfPage(PageDescriptor page) {
        return pages.indexOf(page);
    }

    public void addPage(PageDescriptor page) {
        // Appends at the end, so an added page becomes the last tab.
        pages.add(page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public static class PageDescriptor {
        private final int titleRes;
        protected final String name;

        public PageDescriptor(String name, int titleRes) {
            // Null and empty names are both rejected, because TextUtils.isEmpty covers both.
            if (TextUtils.isEmpty(name)) throw new IllegalArgumentException("name must not be empty!");
            this.name = name;
            this.titleRes = titleRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public Fragment createFragment() {
            if (name.equals(TOP_PRODUCTS_FRAGMENT)) {
                return TopProductsFragment.newInstance();
            } else if (name.equals(TOP_CATEGORIES_FRAGMENT)) {
                // top-lvl-categories
                return CategoriesFragment.newInstance(CategoriesFragment.MODE_TOP_CATEGORIES);
            } else if (name.equals(ALL_CATEGORIES_FRAGMENT)) {
                // all categories
                return CategoriesFragment.newInstance(CategoriesFragment.MODE_ALL_CATEGORIES);
            }
            // A name other than the three constants gives a null fragment.
            return null;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PageDescriptor)) return false;
            if (this == o)
                return true;
            PageDescriptor other = (PageDescriptor) o;
            // Only the name is compared, so two descriptors with the same name but different
            // titles are equal.
            return name.equals(other.name);
        }
    }
}
