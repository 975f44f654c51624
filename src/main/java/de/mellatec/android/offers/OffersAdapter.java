/*
 * Binds each offer of one product to a row view for a list. getCount and getItem read the
 * product's offer list. getView inflates a row only when no reusable view is given, caches its
 * child views in an OfferViewHolder stored as the view's tag, and then fills price, shipping, shop
 * logo, rating, availability and badge on every call, reused rows included. The row layout and the
 * info-button listener are read only when a new row is inflated, so both setters must be called
 * before the list first asks for views.
 */
package de.mellatec.android.offers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

public class OffersAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private Product product;
    private Context context;
    /**
     * Defaults to the standard offer cell. A different layout may omit the specific price,
     * availability text, mobile badge or info button, and getView checks each of these for null.
     */
    private int layoutResId = R.layout.offer_cell;
    /**
     * One listener shared by every row's info button; it can identify the clicked offer through
     * the button's tag, which getView sets to that row's Offer.
     */
    private View.OnClickListener infoClickListener;
    
    public OffersAdapter(Context context, Product product) {
        this.context = context;
        this.product = product;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setInfoClickListener(View.OnClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    @Override
    public int getCount() {
        // Requires a non-null product with a non-null offers list, since both are dereferenced
        // here and in getView.
        return product.offers.size();
    }

    @Override
    public Object getItem(int position) {
        return product.offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same offer only while the offer list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView means there is no row to reuse; only then is the layout inflated, the
        // holder built and the info listener attached.
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
            OfferViewHolder holder = new OfferViewHolder();
            view.setTag(holder);
            holder.price = (TextView)view.findViewById(R.id.price);
            holder.priceShipping = (TextView)view.findViewById(R.id.price_shipping);
            holder.specificPrice = (TextView)view.findViewById(R.id.specific_price);
            holder.shopImage = (ImageView)view.findViewById(R.id.shop_image);
            holder.ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
            holder.ratingValue = (TextView)view.findViewById(R.id.ratingValue);
            holder.availabilityIcon = (ImageView)view.findViewById(R.id.availability);
            holder.availabilityText = (TextView)view.findViewById(R.id.availability_detailtext);
            holder.mobileOptimizedBadge = (ImageView)view.findViewById(R.id.mobileOptimizedShopBadge);
            holder.infoButton = (ImageButton)view.findViewById(R.id.infoButton);
            // Attached once per inflated row, so a listener set after rows exist reaches only rows
            // inflated later.
            if (holder.infoButton != null && infoClickListener != null) {
                holder.infoButton.setOnClickListener(infoClickListener);
            }
        }
        
        OfferViewHolder holder = (OfferViewHolder) view.getTag();
        Offer offer = product.offers.get(position);
        
        if (holder.infoButton != null) {
            // Retagged on every bind, because a reused button would otherwise still point at the
            // offer its row showed before.
            holder.infoButton.setTag(offer);
        }

        String priceShipping = Utils.getShippingLabel(context, offer);
        holder.priceShipping.setText(priceShipping);
        
        String price = Utils.getOfferPrice(context, offer);
        holder.price.setText(price);

        // Shows the price in the mode opposite to the main price: the negated total-price setting
        // is passed, and the label is chosen to match that mode.
        if (holder.specificPrice != null) {
            boolean showTotalPrice = Utils.isShowTotalPrice(context);
            String specificPrice = String.format("%s %s", Utils.getDisplayedOfferPrice(context, offer, !showTotalPrice), showTotalPrice ? context.getString(R.string.offerPrice) : context.getString(R.string.offerTotalPrice));
            holder.specificPrice.setText(specificPrice);
        }
        
        // use a lighter price style if total prices are shown but the offer has no shipping costs
        if (Utils.isShowTotalPrice(context)) {
            // Each branch sets the text appearance on every bind, because a reused row would
            // otherwise keep the style of its previous offer.
            if (TextUtils.isEmpty(offer.shipping_costs)) {
                holder.price.setTextAppearance(context, R.style.mellatecTextMediumGreyLight);
                // Forces normal weight on the current typeface after the light style has been
                // applied.
                holder.price.setTypeface(holder.price.getTypeface(), Typeface.NORMAL);
            } else {
                holder.price.setTextAppearance(context, R.style.mellatecTextPrice);
            }
        } else {
            holder.price.setTextAppearance(context, R.style.mellatecTextPrice);
        }
        
        // Called on every bind so that a reused image view receives this offer's logo.
        Picasso.with(context).load(offer.shop_logo_url).into(holder.shopImage);
        
        // Multiplies the rating by five (100/20): a rating of 0.8 fills 4.0 on the bar. Zero or
        // below hides both the bar and the review count.
        float ratingFloat = offer.shop_userreview_rating * 100f / 20f;
        if (ratingFloat > 0) {
        	holder.ratingBar.setRating(ratingFloat);
        	holder.ratingValue.setText(String.format("(%d)", offer.shop_userreview_count));
    	    holder.ratingBar.setVisibility(View.VISIBLE);
    	    holder.ratingValue.setVisibility(View.VISIBLE);
        } else {
    	    // INVISIBLE rather than GONE keeps the row's layout the same whether or not a rating
    	    // is shown.
    	    holder.ratingBar.setVisibility(View.INVISIBLE);
    	    holder.ratingValue.setVisibility(View.INVISIBLE);
        }
        
        // Codes are compared case-insensitively, so "GREEN" also matches. Any other code sets no
        // image here.
        if (offer.availability_code.equalsIgnoreCase("red")) {
            holder.availabilityIcon.setImageResource(R.drawable.availability_red);
        } else if (offer.availability_code.equalsIgnoreCase("yellow")) {
            holder.availabilityIcon.setImageResource(R.drawable.availability_yellow);
        } else if (offer.availability_code.equalsIgnoreCase("green")) {
            holder.availabilityIcon.setImageResource(R.drawable.availability_green);
        } else if (offer.availability_code.equalsIgnoreCase("grey")) {
            holder.availabilityIcon.setImageResource(R.drawable.availability_grey);
        }

        String text = Utils.getAvailabilityText(context, offer, true);
        // The availability text becomes the icon's content description, so screen readers announce
        // it.
        holder.availabilityIcon.setContentDescription(text);
        
        // if detailtext-label is available, set the availability text there
        if (holder.availabilityText != null) {
            Utils.applyAvailability(context, offer, holder.availabilityText, false);
        }
        
        // show/hide mobile badge, depending on "mobile_optimized" flag
        if (holder.mobileOptimizedBadge != null) {
            // GONE removes the badge's space entirely for offers without the flag.
            if (offer.mobile_optimized) {
                holder.mobileOptimizedBadge.setVisibility(View.VISIBLE);
            } else {
                holder.mobileOptimizedBadge.setVisibility(View.GONE);
            }
        }
        
        return view;    
    }
    
    /**
     * Holds one row's child views so they are looked up once per inflation rather than on every
     * bind. Fields stay null when the layout lacks that view.
     */
    class OfferViewHolder {
        TextView price;
        TextView priceShipping;
        TextView specificPrice;
        ImageView shopImage;
        RatingBar ratingBar;
        TextView ratingValue;
        ImageView availabilityIcon;
        TextView availabilityText;
        ImageView mobileOptimizedBadge;
        ImageButton infoButton;
    }
    
}
