/*
 * Binds stored SoluteNOffer records to grid cells showing click date, name, price, shipping label,
 * a product image and a shop logo loaded through Picasso. Each cell gets a popup menu whose remove
 * entry deletes the offer from the OfferStore singleton, drops it from the adapter and reports the
 * new count to an optional OnOfferRemovedListener. The popup shown last is remembered so the host
 * can close it through dismissActiveMenu.
 */
package de.mellatec.android.sparberater.activities;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import api.soluten.model.SoluteNOffer;
import api.soluten.storage.OfferStore;

import com.squareup.picasso.Picasso;

import de.mellatec.android.sparberater.resources.ResourceIds;
import de.mellatec.android.sparberater.formatting.ShippingLabelFormatter;

import java.util.List;

public class RecentOffersAdapter extends ArrayAdapter<SoluteNOffer> {

    /**
     * Receives the position the removed offer was bound at and how many offers remain in the
     * adapter after the removal.
     */
    public interface OnOfferRemovedListener {
        void onOfferRemoved( int position, int remaining );
    }

    private final LayoutInflater inflater;
    private OnOfferRemovedListener removeListener;
    /**
     * Set when a popup is shown and cleared by dismissActiveMenu; only the most recently shown
     * popup is tracked.
     */
    private PopupMenu activeMenu;

    RecentOffersAdapter( Context c, List<SoluteNOffer> offers ) {
        super( c, 0, offers );

        inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Uses the offer's own id, so row ids follow the data rather than the position; a null item
     * yields 0.
     */
    @Override
    public long getItemId( int position ) {
        SoluteNOffer offer = getItem( position );

        if (offer == null) {
            return 0;
        }

        return offer.id;
    }

    public void setOnOfferRemovedListener( OnOfferRemovedListener listener ) {
        removeListener = listener;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view = convertView;

        if ( view == null ) {
            view = inflater.inflate( ResourceIds.layout.include_recent_row, parent, false );
        }

        // Each call rebinds the whole row, including a new popup menu and click listener, so a
        // recycled view never keeps the handlers of the offer it showed before.
        bindView( view, getItem( position ), position );

        return view;
    }

    private void bindView( View v, final SoluteNOffer offer, final int position ) {
        TextView tv = (TextView) v.findViewById( ResourceIds.id.card_recent_row_offer_clickdate );

        // A null or zero click date hides the date but keeps its space, because an INVISIBLE view
        // still takes part in layout.
        if ( offer.click_date != null && offer.click_date != 0 ) {
            tv.setVisibility( View.VISIBLE );
            tv.setText(DateUtils.formatDateTime( getContext(), offer.click_date, DateUtils.FORMAT_NUMERIC_DATE));
        } else {
            tv.setVisibility( View.INVISIBLE );
        }

        tv = (TextView) v.findViewById( ResourceIds.id.card_recent_row_offer_title );
        tv.setText(offer.name);

        tv = (TextView) v.findViewById( ResourceIds.id.card_recent_row_offer_price );
        tv.setText(offer.price_formatted);

        tv = (TextView) v.findViewById( ResourceIds.id.card_recent_row_offer_shipping );
        tv.setText( ShippingLabelFormatter.shippingLabel( getContext(), offer ) );

        ImageView iv = (ImageView) v.findViewById( ResourceIds.id.card_recent_row_offer_image );
        Picasso.with(getContext()).load(offer.image_url).into((iv));

        // show shop logos
        iv = (ImageView) v.findViewById( ResourceIds.id.card_recent_row_offer_shoplogo );
        String logoUrl = offer.shop_image;

        // mogrify the shop logo url
        Uri shopImage = Uri.parse( offer.shop_image );
        String widthParam = shopImage.getQueryParameter( "w" );
        String heightParam = shopImage.getQueryParameter( "h" );
        // Size parameters are appended only when the logo URL has neither w nor h; if either is
        // present the URL is loaded unchanged, so a URL with only h keeps that single parameter.
        if (TextUtils.isEmpty( widthParam ) && TextUtils.isEmpty( heightParam )) {
            Uri updatedLogoUrl = shopImage.buildUpon().appendQueryParameter( "w", "90" ).appendQueryParameter("h", "30").build();
            logoUrl = updatedLogoUrl.toString();
        }
        Picasso.with(getContext()).load(logoUrl).into((iv));

        // show overflow menu buttons
        ImageButton menuButton = (ImageButton) v.findViewById( ResourceIds.id.card_recent_row_offer_overflow_button );
        final PopupMenu menu = new PopupMenu( getContext(), menuButton );
        MenuInflater menuInflater = menu.getMenuInflater();
        menuInflater.inflate( ResourceIds.menu.card_recent_overflow, menu.getMenu() );

        // The listener captures this offer and its bind-time position; items other than the remove
        // entry are still consumed by returning true.
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( MenuItem item ) {
                if (item.getItemId() == ResourceIds.id.action_remove_row) {
                    OfferStore.getInstance().deleteOffer(offer.offer_id);
                    // ArrayAdapter.remove notifies the grid, and getCount below already excludes
                    // the deleted offer; removing one of three offers reports 2 remaining.
                    remove(offer);

                    if (removeListener != null) {
                        removeListener.onOfferRemoved(position, getCount());
                    }
                }

                return true;
            }
        });

        menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                menu.show();
                activeMenu = menu;
            }
        });
    }

    /**
     * RecentOffersFragment calls this from onStop so that an open popup is closed when the screen
     * stops; with no popup open it does nothing.
     */
    public void dismissActiveMenu() {
        if (activeMenu != null) {
            activeMenu.dismiss();
            activeMenu = null;
        }
    }

}
