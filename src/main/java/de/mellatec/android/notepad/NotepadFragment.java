/*
 * Shows the user's noted products in a grid, refreshes their data from the syndication API, and
 * lets the user remove them or share them as a link list. When the activity is created, and on
 * each reload, loadFromBundle builds a SearchQuery whose id parameter holds a product id string.
 * search then adds sorting options and enqueues the request. ProductsCallback saves the returned
 * products through ProductRepository, then only notifies the adapter and rebuilds the share
 * intent. Deletion also goes through the repository: by a multi-select action mode on Honeycomb
 * and later, or by a confirm dialog on long click before that. A checkbox turns price trends on or
 * off for all noted products.
 */
package de.mellatec.android.notepad;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Toast;

import de.mellatec.android.data.GcmHelper;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.mobileapi.MobileApiRequestManager;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.search.SearchResultFragment;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.util.NetworkHelper;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotepadFragment extends SearchResultFragment
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Shared by the request callback, the click handlers and the share intent; each save, deletion
	 * and onResume calls notifyDataSetChanged on it rather than handing it a new list.
	 */
	protected NotepadListAdapter adapter;
	GridView gridView;
	private View emptyView;
	private CheckBox priceTrendCheckBox;

	/**
	 * The args become the fragment arguments that reload later passes to loadFromBundle; a
	 * non-empty ARG_NOTED_PRODUCTS string in them replaces the repository's id list.
	 */
	public static NotepadFragment newInstance(Bundle args) {
		NotepadFragment fragment = new NotepadFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static NotepadFragment newInstance() {
		return newInstance(new Bundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createView(inflater, container, savedInstanceState, R.layout.notepad_layout);
		setHasOptionsMenu(true);

		// Hidden until the grid takes it as its empty view further down.
		emptyView = contentLayout.findViewById(R.id.messageEmptyNotepad);
		emptyView.setVisibility(View.GONE);

		priceTrendCheckBox = ((CheckBox) contentLayout.findViewById(R.id.priceTrendEnabledCheckBox));
		// The initial state comes from the stored setting, and the listener is attached only
		// afterwards, so this setChecked call does not trigger the trend requests.
		priceTrendCheckBox.setChecked(Utils.isPriceTrendEnabled(getActivity()));
		priceTrendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.setPriceTrendEnabled(getActivity(), isChecked);

				// The setting is read back after being written, and the branch follows that stored
				// value: enabling shows the explanation and creates trends for every noted
				// product, while disabling deletes all of them.
				if (Utils.isPriceTrendEnabled(getActivity())) {
					showPriceTrendDialog();
					MobileApiRequestManager.getInstance().createPriceTrendsForAllNotedProducts(getActivity());
				} else {
					MobileApiRequestManager.getInstance().deleteAllPriceTrends(getActivity());
				}
			}
		});
		// Without Play Services the checkbox and its divider are hidden and the one-time info
		// dialog is skipped.
		if (!GcmHelper.getInstance().isPlayServicesAvailable(getActivity())) {
			priceTrendCheckBox.setVisibility(View.GONE);
			contentLayout.findViewById(R.id.priceTrendFromNoticedListDivider).setVisibility(View.GONE);
		} else {
			showPriceTrendInfoOnce();
		}

		gridView = (GridView) contentLayout.findViewById(R.id.noticedList);

		adapter = new NotepadListAdapter(getActivity(), inflater);

		gridView.setEmptyView(emptyView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Honeycomb and later delete through a multi-select action mode; older versions fall back
		// to onItemLongClick with a confirm dialog per item.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setupMultiChoiceMode();
		} else {
			gridView.setOnItemLongClickListener(this);
		}

		return contentLayout;
	}

	/**
	 * The flag is written before the dialog is shown, so the dialog appears at most once, however
	 * it is closed.
	 */
	private void showPriceTrendInfoOnce() {
		SharedPreferences sharedPref = Utils.getDefaultPreferences(getActivity());
		if (!sharedPref.getBoolean("priceTrendInfoShown", false)) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("priceTrendInfoShown", true);
			editor.apply();

			showPriceTrendDialog();
		}
	}

	private void showPriceTrendDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
				R.style.Theme_Mellatec_Blue_AlertDialog);
		alertDialog.setTitle(R.string.priceTrend);
		alertDialog.setMessage(R.string.priceTrendExplanation);
		alertDialog.setPositiveButton(R.string.okButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// An empty bundle has no ARG_NOTED_PRODUCTS entry, so this first load takes its ids from
		// ProductRepository.joinProductIds.
		loadFromBundle(new Bundle(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid from its data each time the fragment resumes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Intent createShareSearchIntent() {
		Intent result;

		// With no products, a bare ACTION_SEND intent without type or extras is returned.
		if (adapter != null && adapter.getCount() > 0) {
			StringBuffer linkListAsText = new StringBuffer();
			StringBuffer linkListAsHtml = new StringBuffer();
			// Each product adds one plain-text entry and one HTML entry, both built from its full
			// name and product_url; the two lists are then wrapped by the notepad templates.
			for (Product currentProduct : adapter.getProducts()) {
				linkListAsText.append(getString(R.string.notepadEntryForShare,
						currentProduct.getFullName(),
						currentProduct.product_url));
				linkListAsHtml.append(getString(R.string.notepadEntryHtmlForShare,
						currentProduct.getFullName(),
						currentProduct.product_url));
			}
			result = createTextShareIntent(linkListAsText.toString(), linkListAsHtml.toString(),
					R.string.shareNotepadSubjectTemplate, null,
					R.string.shareNotepadTemplate,
					R.string.shareNotepadHtmlTemplate);
		} else {
			result = new Intent(Intent.ACTION_SEND);
		}
		return result;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.actionbar_notepad, menu);
		MenuItem shareItem = menu.findItem(R.id.menu_share_notepad);
		if (shareItem != null) {
			shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		}	}

	@Override
	public boolean canReload() {
		// Always requests a complete reload and reports true, because reload always does.
		return reload(true);
	}

	@Override
	public boolean reload(boolean completeReload) {
		// getArguments() is null if the fragment was made without arguments, and loadFromBundle
		// then returns without loading.
		loadFromBundle(getArguments(), completeReload);
		return true;
	}

	@Override
	public void loadFromBundle(Bundle args, boolean completeReload) {
		// Nothing is requested without arguments or without a network connection, so the loading
		// indicator is not shown in those cases.
		if (args == null || !NetworkHelper.isNetworkAvailable(getActivity())) return;

		// Ignore the refresh when there are no noted products
		if (ProductRepository.getInstance(getActivity().getApplicationContext()).countProducts() == 0) return;

		// A non-empty string here is used as the id list as it is; otherwise the repository joins
		// the ids of all noted products.
		String noticedProductsListString = args.getString("NotepadFragment.ARG_NOTED_PRODUCTS");

		if (TextUtils.isEmpty(noticedProductsListString)) {
			noticedProductsListString = ProductRepository.getInstance(getActivity().getApplicationContext()).joinProductIds();
		}

		// The same id string becomes both the id request parameter and the query name.
		SearchQuery query = new SearchQuery();
		query.params.put("id", noticedProductsListString);
		query.name = noticedProductsListString;

		search(query, completeReload);
	}

	@Override
	public void search(SearchQuery query, boolean completeReload) {
		if (query == null) return;

		// The user's sort option is sent for the offers; only the shop review rating sort gets an
		// explicit descending direction.
		String sort = Utils.getSortOption(getActivity());
		query.params.put("product_offers_sorting", sort);
		if ("shop_userreview_rating".equals(sort))
			query.params.put("product_offers_sorting_direction", "desc");

		// we do not need properties
		query.params.put("product_properties", "0");

		// Balanced by hideLoading in ProductsCallback on success and on failure, unless the
		// activity is already gone by then.
		showLoading();
		ProductsCallback callback = new ProductsCallback();
		Call<ArrayList<Product>> call = SyndicationRestAdapter.getSyndicationApi(getActivity())
				.getProduct(query.params);
		call.enqueue(callback);
	}

	private void setupMultiChoiceMode() {
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// The title counts all currently checked items, not only the one that just
				// changed.
				final int checkedCount = gridView.getCheckedItemCount();
				mode.setTitle(getString(R.string.notepadSelectedArg , checkedCount));
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_delete:
						// The array maps positions to checked state, and an entry can be false
						// after the user unchecks it, so only true values are collected. Products
						// are read from the adapter before deleteProducts runs, so the positions
						// still match.
						SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
						ArrayList<Product> products = new ArrayList<Product>();
						for (int i = 0; i < checkedItems.size(); i++) {
							int key = checkedItems.keyAt(i);
							boolean value = checkedItems.valueAt(i);
							if (value) {
								products.add((Product) adapter.getItem(key));
							}
						}
						ProductRepository.getInstance(getActivity().getApplicationContext()).deleteProducts(products);

						adapter.notifyDataSetChanged();
						mode.finish();
						break;
					default:
						return false;
				}
				return true;
			}

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.contextual_actionbar_notepad, menu);
				return true;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu was not changed.
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}
		});
	}

	public class ProductsCallback implements Callback<ArrayList<Product>> {
		@Override
		public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
			// A non-successful HTTP response is handled like a network failure, by calling
			// onFailure with a null throwable.
			if (response.isSuccessful()) {
				// The response can arrive after the fragment has lost its activity, and the calls
				// below need getActivity().
				if (Utils.isActivityGone(getActivity())) return;
				hideLoading();

				ArrayList<Product> products = response.body();
				// An empty or missing body leaves the stored products and the share intent as they
				// were; only the loading indicator has been hidden.
				if (products == null || products.size() == 0) return;

				// Stores the refreshed products; afterwards the adapter is only notified, and the
				// share intent is rebuilt from the adapter's contents.
				ProductRepository.getInstance(
						getActivity().getApplicationContext())
						.saveWithAlarmState(products);

				adapter.notifyDataSetChanged();
				setShareIntent(createShareSearchIntent());

				gridView.setEmptyView(emptyView);

			} else {
				onFailure(call, null);
			}
		}

		@Override
		public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
			// A failure leaves the current list in place and only shows a short toast.
			if (Utils.isActivityGone(getActivity())) return;
			hideLoading();

			Toast.makeText(getActivity(), "Fehler beim Auffrischen der Daten der gemerkten Produkte!", Toast.LENGTH_SHORT).show();
			gridView.setEmptyView(emptyView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null entry at the clicked position is ignored.
		Product product = adapter.getProducts().get(position);
		if (product == null) return;

		// selectedPosition is set after the product screen starts; onRetry reads it to highlight
		// this cell.
		ProductActivity.start(getActivity(), product.product_id, getSourceName());
		// remember the selected item for highlighting it later
		selectedPosition = position;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The product is captured when the dialog opens, so confirming deletes that product even
		// if the list has changed since.
		final Product product = adapter.getProducts().get(position);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
				R.style.Theme_Mellatec_Blue_AlertDialog);
		alertDialog.setTitle(R.string.surly);
		alertDialog.setMessage(getString(R.string.noticedDelItemMessage));
		alertDialog.setPositiveButton(R.string.okButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProductRepository.getInstance(getActivity().getApplicationContext()).deleteProduct(product);
				adapter.notifyDataSetChanged();
			}
		});
		alertDialog.setNegativeButton(R.string.cancelButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();


		return true;    // swallow
	}

	@Override
	public void onRetry() {
		// -1 means no cell has been clicked yet, so nothing is highlighted.
		if (selectedPosition == -1) return;

		// change selection color for this item ...
		Utils.highlightAdapterItem(getActivity(), gridView, selectedPosition);
	}

	@Override
	protected String getSourceName() {
		// Passed to ProductActivity.start as the source of clicks from this list.
		return "notepad";
	}
}
