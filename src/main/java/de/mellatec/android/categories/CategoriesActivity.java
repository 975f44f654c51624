/*
 * Hosts a tabbed ViewPager of category pages and keeps a newest-first stack of visited categories,
 * which the back button unwinds before leaving the activity. onResume rebuilds the adapter and
 * restores the tab. It then either asks CategoryTreeManager to load the root, which arrives in
 * onCategoryLoaded, or reselects the current history entry. Selecting a category pushes it,
 * updates the subtitle and hands the current entry to the visible page fragment through its
 * Consumer interface. Incoming intents jump to a tab, or resolve a category id from a URI, opening
 * leaf categories in CategoryProductOfferActivity and others on a pager page.
 */
package de.mellatec.android.categories;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.BaseListFragment;
import de.mellatec.android.MellatecActivity;
import de.mellatec.android.Consumer;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the category pages in a tabbed pager and keeps a history of the
 * visited categories.
 */
public class CategoriesActivity extends MellatecActivity
    implements TabLayout.OnTabSelectedListener,
    ActionMenuView.OnMenuItemClickListener,
    CategoryTreeManager.CategoryTreeListener,
    OnCategorySelectedListener {

  /**
   * One stack element: a category plus the tab index that was showing when the user left it.
   * selectCategoryAt sets the page only when a newer category is pushed on top.
   */
  public static class HistoryEntry {

    private Category category;
    private int page = 0;

    public HistoryEntry(Category category, int page) {
      this.category = category;
      this.page = page;
    }

    /**
     * Gives an entry with no category and page 0; pushCategory returns early on a null category,
     * so it never adds such an entry to the history.
     */
    public HistoryEntry() {
      this(null, 0);
    }

    public int getPage() {
      return page;
    }

    public void setPage(int page) {
      this.page = page;
    }

    public Category getCategory() {
      return category;
    }

  }

  private final String tag = getClass().getSimpleName();
  /**
   * The newest entry is at the head (addFirst/getFirst). resetToRoot and popBack each stop at one
   * remaining element, so the last entry acts as the root.
   */
  private LinkedList<HistoryEntry> history;
  protected TabLayout tabLayout;
  private ViewPager pager;
  protected CategoriesPagerAdapter adapter;
  /**
   * Instance state handed to initViews on every resume until onPause clears it, after which the
   * preference value takes over.
   */
  private Bundle savedState;

  /**
   * A null context starts nothing.
   */
  public static void start(Context context) {
    if (context == null) {
      return;
    }
    context.startActivity(CategoriesActivity.createIntent(context));
  }

  /**
   * Returns null for a null context, so callers must check before starting.
   */
  public static Intent createIntent(Context context) {
    if (context == null) {
      return null;
    }
    return new Intent(context, CategoriesActivity.class);
  }

  public static void startAtPage(Context context, int page) {
    if (context == null) {
      return;
    }
    Intent intent = CategoriesActivity.createIntentForPage(context, page);
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  /**
   * The page is an index into the pager adapter; handleIntent ignores values below 0 or at or
   * above the adapter's page count.
   */
  public static Intent createIntentForPage(Context context, int page) {
    if (context == null) {
      return null;
    }
    Intent intent = createIntent(context);
    intent.putExtra("INTENT_EXTRA_GOTO_PAGE", page);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Kept for initViews, which runs from onResume rather than here, until the first onPause stores
    // the page in the preferences.
    savedState = savedInstanceState;
    Log.v(this.getClass().getSimpleName(), "onCreate()");
    super.onCreate(savedInstanceState);
    // History carried across a configuration change by onRetainCustomNonConfigurationInstance; a
    // fresh start leaves it empty, so loadCategories later seeds the root entry.
    @SuppressWarnings("unchecked")
    LinkedList<HistoryEntry> retainedHistory =
        (LinkedList<HistoryEntry>) getLastCustomNonConfigurationInstance();
    if (retainedHistory == null) {
      history = new LinkedList<HistoryEntry>();
    } else {
      history = retainedHistory;
    }
  }

  /**
   * Runs on every onResume, so the adapter is rebuilt each time. The start page comes from the
   * saved instance state, else from preferences, else from the adapter's start position. The
   * intent is handled until the first restart, as the user has moved on from there.
   */
  private void initViews(Bundle savedInstanceState) {
    // Stops when Utils reports the activity as gone, so no views are touched after it is torn
    // down.
    if (Utils.isActivityGone(this)) {
      return;
    }
    // create the pager adapter
    createPagerAdapter();
    // set up pager view
    getPager().setAdapter(adapter);
    // set up tabs
    tabLayout = (TabLayout) findViewById(R.id.tabs);
    if (tabLayout != null) {
      tabLayout.setVisibility(View.VISIBLE);
      tabLayout.setupWithViewPager(getPager());
      // onTabSelected moves the pager itself, so tab taps still change the page with this listener
      // installed.
      tabLayout.setOnTabSelectedListener(this);
    }
    // Example: a saved bundle holding 2 opens tab 2; with no bundle and no stored preference,
    // adapter.getStartPosition() is used.
    int defaultItem = 0;
    if (savedInstanceState != null) {
      defaultItem = savedInstanceState.getInt("de.mellatec.android.categories.currentcatpage",
          adapter.getStartPosition());
    } else {
      defaultItem = Utils.getDefaultPreferences(getApplicationContext())
          .getInt("de.mellatec.android.categories.currentcatpage", adapter.getStartPosition());
    }
    getPager().setCurrentItem(defaultItem);
    // restarted comes from the superclass; once set, the launch intent is not applied again on
    // later resumes.
    if (!restarted) {
      handleIntent(getIntent());
    }
  }

  protected void createPagerAdapter() {
    adapter = new CategoriesPagerAdapter(this, getSupportFragmentManager());
  }

  private void ensurePager() {
    // Looked up once and cached; getPager can still return null if the layout has no such view.
    if (pager == null) {
      pager = (ViewPager) findViewById(R.id.categoriesPager);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Uses the same key as onSaveInstanceState. This preference value is what initViews falls back
    // to when there is no saved state, which from now on is older than this page.
    savedState = null;
    SharedPreferences.Editor edit = Utils.getDefaultPreferences(this).edit();
    if (getPager() != null) {
      edit.putInt("de.mellatec.android.categories.currentcatpage", getPager().getCurrentItem());
      edit.apply();
    }
  }

  @Override
  protected void onDestroy() {
    // Drops the listener that performRefresh registered, so the shared manager stops calling back
    // into this destroyed activity.
    CategoryTreeManager.getInstance(getApplicationContext()).removeListener(this);
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (getPager() != null) {
      outState.putInt("de.mellatec.android.categories.currentcatpage", getPager().getCurrentItem());
    }
  }

  /**
   * Show breadcrumb
   */
  private void showBreadcrumb(String cat) {
    // The root label gets an empty subtitle; any other description is shown with its HTML
    // stripped.
    if ("Startseite".equals(cat)) {
      setActionBarSubtitle("");
    } else {
      setActionBarSubtitle(Utils.stripHtml(cat));
    }
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    return history;
  }

  @Override
  protected void onResume() {
    Log.v(this.getClass().getSimpleName(), "onResume()");
    super.onResume();
    // initViews runs first so that the adapter and pager exist when loadCategories hands the
    // current entry to the visible fragment.
    initViews(savedState);
    loadCategories();
  }

  private void loadCategories() {
    // Without a loaded tree, performRefresh either reloads the current entry or registers for
    // onCategoryLoaded and asks the manager for the root.
    if (!CategoryTreeManager.getInstance(getApplicationContext()).hasChildren()) {
      // load categories
      performRefresh();
    } else {
      ensureHistory();
      if (history.size() == 0) {
        openCategory(
            CategoryTreeManager.getInstance(getApplicationContext()).getCurrentCategory());
      }
      // pushInHistory is false, so a resume reselects the head without growing the stack; the -1
      // target page makes selectCategoryAt reload the visible page.
      selectCategory(currentEntry().getCategory(), false, 0);
    }
  }

  @Override
  protected void onRestarted() {
    if (getPager() == null) {
      return;
    }
    // Asks the visible page to retry; both fragment base types are checked because the pager can
    // hold either kind.
    Fragment fragment = getInstantiatedFragment(getPager());
    if (fragment != null && fragment.isAdded()) {
      if (fragment instanceof BaseFragment) {
        ((BaseFragment) fragment).onRetry();
      } else if (fragment instanceof BaseListFragment) {
        ((BaseListFragment) fragment).onRetry();
      }
    }
  }

  @SuppressWarnings("unchecked")
  private Consumer<HistoryEntry> currentCategoryFragment() {
    if (getPager() == null) {
      return null;
    }
    Fragment currentFragment = getInstantiatedFragment(getPager());
    // Only pages that implement Consumer receive history entries; for any other fragment,
    // reloadCurrent does nothing.
    if (currentFragment instanceof Consumer<?>) {
      return (Consumer<HistoryEntry>) currentFragment;
    }
    return null;
  }

  public ViewPager getPager() {
    ensurePager();
    return pager;
  }

  @Override
  public void onCategorySelected(Category category, int fromPageId) {
    selectCategory(category, true, fromPageId);
  }

  private void selectCategory(Category category, boolean pushInHistory, int fromPageId) {
    // A target page of -1 keeps the current tab and reloads it.
    selectCategoryAt(category, pushInHistory, -1, fromPageId);
  }

  private void selectCategoryAt(
      Category category,
      boolean pushInHistory,
      int gotoPageId,
      int fromPageId) {
    Log.v(this.getClass().getSimpleName(),
        String.format("onCategorySelected(%s, %b, %d)", category, pushInHistory, gotoPageId));

    // Records the tab the user is leaving on the outgoing entry before pushing the new one;
    // pushCategory skips a push whose description matches the head.
    if (pushInHistory) {
      HistoryEntry ce = currentEntry();
      if (ce != null) {
        ce.setPage(fromPageId);
      }
      openCategory(category);
    }

    showBreadcrumb(category.description);

    // Example: with 5 pages, a target of 3 while on tab 1 moves to tab 3 without a direct reload.
    // A target of 7 moves nothing and reloads nothing. A target of -1, or the current tab, reloads
    // the visible page.
    if (gotoPageId != -1 && gotoPageId != getPager().getCurrentItem()) {
      if (gotoPageId < getPager().getAdapter().getCount()) {
        getPager().setCurrentItem(gotoPageId);
      }
    } else {
      reloadCurrent();
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Keeps the subtitle in step with the head entry; a category with an empty description leaves
    // the subtitle unchanged.
    if (currentEntry() == null) {
      showBreadcrumb("Startseite");
    } else {
      Category cat = currentEntry().getCategory();
      if (cat != null && !TextUtils.isEmpty(cat.description)) {
        showBreadcrumb(cat.description);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Clicks in an ActionMenuView are routed to the normal options handling.
    return onOptionsItemSelected(item);
  }

  @Override
  public boolean handleIntent(Intent intent) {
    if (intent == null) {
      return false;
    }
    super.handleIntent(intent);
    Log.v(this.getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));
    // Handle an incoming internal intent
    if (TextUtils.isEmpty(intent.getAction())
        || !intent.getAction().equals(Intent.ACTION_VIEW)) {
      if (intent.hasExtra("INTENT_EXTRA_GOTO_PAGE")) {
        int gotoPage = intent.getIntExtra("INTENT_EXTRA_GOTO_PAGE", -1);
        if (getPager() == null || gotoPage <= -1 || gotoPage >= adapter.getCount()) {
          return false;
        }
        getPager().setCurrentItem(gotoPage);
      }
      return false;
    }
    Uri uri = intent.getData();
    if (uri == null) {
      return false;
    }
    // Handle an incoming external intent

    //
    // open the top products page of the category
    //
    if (uri.toString().startsWith("content://de.mellatec.android")
        && uri.getPathSegments().size() == 2) {

      showTopProducts(uri.getLastPathSegment(), CategoriesPagerAdapter.topProductsPage);
      return true;
    }

    //
    // opening a category link
    //
    else {
      // Category links are accepted only under three fixed prefixes; any other VIEW URI falls
      // through to return false.
      if (uri.toString().startsWith("app://de.mellatec.android.pro/show/kategorie")
          || uri.toString().startsWith("http://www.price-compare.example/show/kategorie")
          || uri.toString().startsWith("https://www.price-compare.example/show/kategorie")) {

        // strip the suggestion marker from the query
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
          // Removes the suggestion marker together with a following '&', leaving only filter
          // parameters.
          query = query.replaceAll("src=suggest_cat&?", "");
        }

        // allow for the following last path segments:
        // <id>.htm
        // <id>
        //
        // specially handled (supported by barcode-handling):
        // <id>(c_7b~p=7_7cranked_7creleasedate_7ctags)
        String constraints = null;
        // The ".htm" suffix is removed, then the segment is split at '('. Example: "123.htm" gives
        // id "123" with no constraints, and "123(price=1x5)" gives id "123" with constraints
        // "price=1x5", which parseBarcodeFormat turns into "price=1..5".
        String[] catData = uri.getLastPathSegment().replaceAll("\\.htm", "").split("\\(");
        final String catIdString = catData[0];
        // handle cats like: "8358(c_7b~p=7)",
        if (catData.length > 1 && !TextUtils.isEmpty(catData[1])) {
          constraints = catData[1].replaceAll("\\)", "");
          constraints = parseBarcodeFormat(constraints);
        }
        // otherwise use the query string as filter constraints
        else if (!TextUtils.isEmpty(query)) {
          constraints = query;
        }
        try {
          // A non-numeric id throws here and is caught below, so nothing opens.
          int catId = Integer.parseInt(catIdString);
          final String barcodeUrlParams = constraints;
          CategoryTreeManager.getInstance(getApplicationContext()).fetchCategory(catId,
              new Callback<ArrayList<Category>>() {
                @Override
                public void onResponse(final Call<ArrayList<Category>> call,
                    final Response<ArrayList<Category>> response) {
                  // The response may arrive after the activity is gone; in that case nothing is
                  // started.
                  if (Utils.isActivityGone(CategoriesActivity.this)) {
                    return;
                  }
                  if (response.isSuccessful()) {
                    ArrayList<Category> categories = response.body();
                    Category cat = null;
                    if (categories != null && categories.size() > 0) {
                      cat = categories.get(0);
                    }
                    if (cat != null) {
                      // A leaf category replaces this activity with its product offers. The
                      // constraints travel in the "urlParams" extra, which
                      // CategoryProductOfferFragment reads as extra filters.
                      if (cat.is_leaf) { // redirect to product-offer-leaf-cat
                        final Intent intent =
                            CategoryProductOfferActivity.createIntent(CategoriesActivity.this, cat,
                                null);
                        if (!TextUtils.isEmpty(barcodeUrlParams)) {
                          intent.putExtra("urlParams", barcodeUrlParams);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                      } else { // show the category pages in case of a non-leaf-cat
                        // For a non-leaf category, showTopProducts fetches it again and selects it
                        // on the top categories page.
                        showTopProducts(catIdString, CategoriesPagerAdapter.topCategoriesPage);
                      }
                    }
                  }
                }

                // Failures are ignored, and the screen stays as it is.
                @Override
                public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                }
              });
        } catch (NumberFormatException nfe) {
          // the last path segment does not start with a plain category id
          Log.e(tag, "category-id could not be parsed: " + catIdString, nfe);
        }
      }
    }
    // Link handling returns false even after starting a fetch, because its result arrives
    // asynchronously.
    return false;
  }

  /**
   * Turns '~'-separated key=value pairs into '&'-joined URL parameters. A "f_<key>_" prefix is
   * stripped from each value. "a|b" becomes "a,b", "10x20" becomes "10..20", and a value
   * containing 'x' that does not split into exactly two parts is dropped. Example:
   * "price=10x20~p12=f_p12_a|b" gives "price=10..20&12=a,b". Empty input gives "".
   */
  protected String parseBarcodeFormat(String constraints) {
    if (TextUtils.isEmpty(constraints)) {
      return "";
    }
    StringBuffer urlParams = new StringBuffer();
    String keyValues[] = constraints.split("~");
    for (String keyValue : keyValues) {
      String[] entry = keyValue.split("=");
      // Pairs without exactly one '=' are skipped, for example "a=b=c" or "abc".
      if (entry.length == 2) {
        String key = entry[0];
        if (!TextUtils.isEmpty(key)) {
          String value = entry[1].replaceAll(String.format("f_%s_", key), "");
          if (!TextUtils.isEmpty(value)) {
            String[] multiValues = value.split("\\|");
            boolean isMultiValue = (multiValues.length > 1);
            String[] rangeValues = value.split("x");
            boolean isRangeValue = (rangeValues.length == 2);
            if (!value.contains("x") || isRangeValue) {
              String actualKey = "";
              // Keys in this fixed list pass through unchanged, "p" followed by digits loses its
              // first character, and any other key becomes an empty name.
              if ("price".equals(key) || "brand".equals(key) || "certificate".equals(key)
                  || "availability".equals(key) || "paymentmethod".equals(key)
                  || "shop".equals(key)) {
                actualKey = actualKey + key;
              } else if (key.matches("p\\d+")) { // check if key is like "p12312"
                actualKey = actualKey + key.substring(1); // cut the first char
              }
              StringBuffer actualValue = new StringBuffer();
              if (isMultiValue) {
                for (String multiValue : multiValues) {
                  if (actualValue.length() > 0) {
                    actualValue.append(",");
                  }
                  actualValue.append(multiValue);
                }
              } else if (isRangeValue) {
                actualValue.append(rangeValues[0]);
                actualValue.append("..");
                actualValue.append(rangeValues[1]);
              } else {
                actualValue.append(multiValues[0]);
              }
              if (urlParams.length() > 0) {
                urlParams.append("&");
              }
              urlParams.append(actualKey).append("=").append(actualValue);
            }
          }
        }
      }
    }
    return urlParams.toString();
  }

  /**
   * Parses the id, makes sure a root entry exists, fetches the category, records it as a recent
   * search and selects it on the given page with a history push.
   */
  private void showTopProducts(
      final String catIdString,
      final CategoriesPagerAdapter.PageDescriptor catPage) {
    Log.v(this.getClass().getSimpleName(), String.format("showCategoryTopProducts(%s)", catIdString));
    int catId;
    try {
      catId = Integer.valueOf(catIdString);
    } catch (NumberFormatException nfe) {
      // the last path segment is no category id
      Log.e(tag, "category-id could not be parsed: " + catIdString, nfe);
      return;
    }
    ensureHistory();
    // make sure the history has a root entry
    if (history.size() == 0) {
      // With a root entry below it, popBack can return from the fetched category to the root.
      openCategory(CategoryTreeManager.getInstance(getApplicationContext()).getCurrentCategory());
    }
    Callback<ArrayList<Category>> callback = new Callback<ArrayList<Category>>() {
      @Override
      public void onResponse(
          final Call<ArrayList<Category>> call,
          final Response<ArrayList<Category>> response) {
        if (Utils.isActivityGone(CategoriesActivity.this)) {
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<Category> categories = response.body();
          Category cat = null;
          if (categories != null && categories.size() > 0) {
            cat = categories.get(0);
          }
          if (cat == null) {
            return;
          }

          // Add to recent searches
          SearchRecentSuggestions suggestions = new SearchRecentSuggestions(CategoriesActivity.this,
              "de.mellatec.android.pro.suggest.LiveSearchSuggestionProvider", 3);
          // Suggestion format is "category#<description>#<id>#<leaf flag>", the same shape that
          // CategoryProductOfferActivity writes.
          String query = String.format("%s#%s#%d#%b",
              "category", cat.description, cat.category_id, cat.is_leaf);
          suggestions.saveRecentQuery(query,
              getString(R.string.searchHistoryArg, getString(R.string.category)));

          // The adapter field may not be set yet if the response comes before initViews, so the
          // pager's own adapter is used instead.
          if (adapter == null) {
            adapter = (CategoriesPagerAdapter) getPager().getAdapter();
          }
          // The page position comes from the adapter; selectCategoryAt moves only when it is in
          // range and differs from the current tab, and it records page 0 on the previous entry.
          int position = adapter.indexOfPage(catPage);
          selectCategoryAt(cat, true, position, 0);
        }
      }

      @Override
      public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
      }

    };
    CategoryTreeManager.getInstance(getApplicationContext()).fetchCategory(catId, callback);
  }

  @Override
  public void onBackPressed() {
    Log.v(this.getClass().getSimpleName(), "onBackPressed()");
    // Back first pops the category history; only at the root does the default back behaviour run.
    if (!popBack()) {
      super.onBackPressed();
    }
  }

  public void openCategory(Category category) {
    pushCategory(category, 0);
  }

  /**
   * Returns early on a null category. Duplicates are detected only against the head and only by
   * description, so two different categories with the same description are not stacked one after
   * the other. A head with an empty description never blocks a push.
   */
  public void pushCategory(Category category, int page) {
    if (category == null) {
      return;
    }
    ensureHistory();
    if (history.size() > 0) {
      HistoryEntry current = history.getFirst();
      if (current != null && current.category != null && !TextUtils.isEmpty(current.category.description)) {
        // no push of identical category into history
        if (current.category.description.equals(category.description)) {
          return;
        }
      }
    }
    HistoryEntry entry = new HistoryEntry(category, page);
    history.addFirst(entry);
  }

  /**
   * Drops every entry except the root, shows the all-categories page and reselects the root
   * without pushing it again.
   */
  public void resetToRoot() {
    ensureHistory();
    while (history.size() > 1) {
      history.removeFirst();
    }
    if (getPager() != null) {
      getPager().setCurrentItem(adapter.indexOfPage(CategoriesPagerAdapter.allCategoriesPage));
    }
    if (currentEntry() != null) {
      selectCategory(currentEntry().getCategory(), false, 0);
    }
  }

  /**
   * Returns whether an entry was popped. The new head is reselected without a push, and the page
   * stored in that entry is not used here.
   */
  public boolean popBack() {
    ensureHistory();
    if (history.size() > 1) {
      history.removeFirst();
      selectCategory(currentEntry().getCategory(), false, 0);
      return true;
    }
    return false;
  }

  @Override
  protected boolean performRefresh() {
    Log.v(this.getClass().getSimpleName(), "reloadResources()");
    if (currentEntry() != null) {
      reloadCurrent();
    } else {
      CategoryTreeManager.getInstance(getApplicationContext())
          .addListener(this);
      CategoryTreeManager.getInstance(getApplicationContext()).ensureRootLoaded();
    }
    return true;
  }

  @Override
  protected boolean refresh() {
    // Returns true even when no page fragment exists, so the caller treats the refresh as handled
    // either way.
    BaseFragment pagerFragment = getPagerFragment(getPager());
    if (pagerFragment == null) {
      return true;
    }
    pagerFragment.canReload();
    return true;
  }

  private HistoryEntry currentEntry() {
    ensureHistory();
    // Returns the head of the stack, or null while the history is empty.
    return history.size() > 0 ? history.getFirst() : null;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    Log.v(this.getClass().getSimpleName(), String.format("onTabSelected(%d)", tab.getPosition()));
    getPager().setCurrentItem(tab.getPosition());
    adapter.getPage(tab.getPosition());
    // Hands the current entry to the newly visible page so it shows the same category.
    if (currentEntry() != null) {
      reloadCurrent();
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  @Override
  public void onCategoryLoaded(Category category) {
    ensureHistory();
    // The loaded category is pushed (the root on first load) and the visible page is reloaded.
    selectCategory(category, true, 0);
  }

  private void ensureHistory() {
    if (history == null) {
      history = new LinkedList<HistoryEntry>();
    }
  }

  private void reloadCurrent() {
    // An empty history is seeded from the manager's current category first; openCategory ignores
    // null, so current can still be null when it is passed on.
    HistoryEntry current = currentEntry();
    if (current == null) {
      openCategory(CategoryTreeManager.getInstance(getApplicationContext()).getCurrentCategory());
      current = currentEntry();
    }
    Consumer<HistoryEntry> currentFragment = currentCategoryFragment();
    if (currentFragment != null) {
      currentFragment.accept(current);
    }
  }

  @Override
  public void onError(Throwable throwable) {
    // Any error reported by the tree manager shows the reload view.
    this.showReloadView(null);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.categories_activity;
  }

  @Override
  protected int getNavigationItemId() {
    return R.id.menu_categories;
  }

}
