/*
 * Shows up to a given number of distinct offers from the OfferStore singleton in a grid and opens
 * an offer's clickout URL when its cell is tapped. The row limit and a show-all flag travel in the
 * fragment arguments and are read in onCreate. onActivityCreated wires the grid and its empty view
 * once, and every onResume rebuilds the adapter from the store. With the flag set, the grid's
 * height is set to fit all of its rows.
 */
package de.mellatec.android.sparberater.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import api.soluten.model.SoluteNOffer;
import api.soluten.storage.OfferStore;

import de.mellatec.android.sparberater.resources.ResourceIds;

import java.util.List;

public class RecentOffersFragment extends Fragment implements RecentOffersAdapter.OnOfferRemovedListener {
    private int rowLimit;
    private boolean showAllRows;

    private RecentOffersAdapter adapter;
    private GridView gridView;

    public static RecentOffersFragment newInstance( int rowLimit) {
        return newInstance( rowLimit, false );
    }

    public static RecentOffersFragment newInstance( int rowLimit, boolean showAllRows ) {
        RecentOffersFragment fragment = new RecentOffersFragment();
        Bundle args = new Bundle();
        args.putInt( "rowlimit", rowLimit );
        args.putBoolean("showallrows", showAllRows);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // Without arguments rowLimit stays 0 and showAllRows stays false.
        if (getArguments() != null) {
            rowLimit = getArguments().getInt("rowlimit");
            showAllRows = getArguments().getBoolean( "showallrows" );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( ResourceIds.layout.fragment_recent_offers_grid, container, false );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);

        setupGridView();
    }

    /**
     * Returns early while there is no view yet; the gridView null check makes repeated calls set
     * up the empty view and click listener only once.
     */
    private void setupGridView() {
        if (getView() == null) {
            return;
        }

        if (gridView == null) {
            gridView = (GridView) getView().findViewById( android.R.id.list );

            TextView empty = (TextView) getView().findViewById( android.R.id.empty );
            gridView.setEmptyView( empty );

            // The empty view shows a loading text until loadOffers or a removal replaces it.
            showEmptyMessage( getText( ResourceIds.string.recent_loading_offers ) );

            gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {
                    onOfferClicked( adapterView, view, i, l );
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so gridView is already set when loadOffers uses
        // it.
        reloadOffers();
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.dismissActiveMenu();
        }

        super.onStop();
    }

    public void reloadOffers() {
        loadOffers();
    }

    private void loadOffers() {
        // rowLimit is passed straight to the store; the empty text is changed only when nothing
        // comes back, while the grid itself shows the empty view whenever the adapter has no
        // items.
        List<SoluteNOffer> items = OfferStore.getInstance().getDistinctOffers( rowLimit );
        if (items.size() == 0) {
            showEmptyMessage( getString( ResourceIds.string.offers_empty) );
        }

        // A new adapter is built on each load and replaces the previous one along with its tracked
        // popup.
        adapter = new RecentOffersAdapter( getActivity(), items );
        adapter.setOnOfferRemovedListener ( this );

        gridView.setAdapter(adapter);

        if (showAllRows) {
            setGridViewHeight(gridView, getColumnCount( gridView ));
        }
    }

    /**
     * The count comes from the gridColumns integer resource; the grid that is passed in is not
     * consulted.
     */
    public int getColumnCount( GridView gridView ) {
        return getResources().getInteger( ResourceIds.integer.gridColumns );
    }

    /**
     * Sums the top and bottom padding with one measured item height per row. For example, 5 items
     * in 3 columns give ceil(5 / 3.0) = 2 rows, so items 0 and 1 are measured and their heights
     * added; zero items give 0 rows and a height of just the padding.
     */
    public static void setGridViewHeight(GridView gridView, int columnCount) {
        ListAdapter mAdapter = gridView.getAdapter();
        if ( mAdapter == null ) {
            return;
        }

        int totalHeight = 0;
        int measureSpecWidth;
        measureSpecWidth = View.MeasureSpec.makeMeasureSpec(
                gridView.getWidth(),
                View.MeasureSpec.AT_MOST
        );

        int rows;
        View listItem = null;
        int itemCount = mAdapter.getCount();

        rows = (int) Math.ceil((double) itemCount / columnCount);

        totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();

        for ( int i = 0; i < rows; i++ ) {

            // The previous item view is passed back as the convert view, so one row view is
            // rebound and remeasured for each row.
            listItem = mAdapter.getView(i, listItem, gridView);

            if ( listItem instanceof ViewGroup ) {
                listItem.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
            }

            // A height spec of 0 is UNSPECIFIED mode, which lets each row take its full content
            // height.
            listItem.measure( measureSpecWidth, 0 );

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
        gridView.requestLayout();

    }

    public void onOfferClicked( AdapterView<?> adapterView, View view, int i, long l ) {
        SoluteNOffer offer = adapter.getItem( i );
        // A null entry opens nothing; otherwise the offer's clickout URL goes to whatever activity
        // handles ACTION_VIEW for it.
        if( offer == null ) {
            return;
        }

        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( offer.clickout_url ) );
        startActivity( intent );
    }

    public void showEmptyMessage( CharSequence msg ) {
        // Only a TextView empty view receives the text; with any other kind of view the message is
        // dropped.
        View gridViewEmptyView = gridView.getEmptyView();

        if ( gridViewEmptyView instanceof TextView ) {
            ((TextView) gridViewEmptyView).setText( msg );

        }
    }

    @Override
    public void onOfferRemoved( int position, int remaining ) {
        // Sets the text that appears once the last offer is gone; while rows remain, the empty
        // view stays hidden and the text is not seen.
        showEmptyMessage( getText( ResourceIds.string.recent_offers_empty ) );
    }

}
