/*
 * A LinearLayout that shows one search hit, using one inflated layout that holds both a product
 * section and an offer section, only one of which is visible at a time. bindHit picks the section
 * by the hit's runtime type, hides the other one and fills its views. The showingProduct flag set
 * there decides what getHit, getData and getImageView return, so they reflect the last bindHit
 * call. displayTotalPrice is read only while binding, so it must be set before a hit is bound to
 * affect the price text.
 */
package de.mellatec.android.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.ImageContainer;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.search.model.SearchHit;
import de.mellatec.android.ui.RatingBarHelper;
import de.mellatec.android.util.Utils;

/**
 * LinearLayout that displays a single search hit, either a product or an offer.
 */
public class SearchResultCell extends LinearLayout implements ImageContainer {
    private LinearLayout productLayout;
    /**
     * Set only by bindHit; calling bindProduct or bindOffer directly fills views but leaves this
     * flag unchanged.
     */
    private boolean showingProduct;
    private TextView productName;
    private TextView productPrice;
    private ImageView productImage;
    private TextView ratingValueView;
    private RatingBar ratingBar;
    private Product product;

    private LinearLayout offerLayout;
    private TextView offerName;
    private TextView offerPrice;
    private TextView offerShopName;
    private ImageView offerImage;
    private Offer offer;

    /**
     * Passed to the price formatting in bindProduct and bindOffer; changing it does not redraw a
     * hit that is already bound.
     */
    private boolean displayTotalPrice;

    public Object getData() {
        return getHit();
    }

    @Override
    public void update(Object object) {
        // The cast throws ClassCastException for anything that is not a SearchHit.
        bindHit((SearchHit) object);
    }

    public SearchResultCell(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this cell as root adds the layout's children to the cell, which is why
        // the findViewById lookups below can find them; it must run first.
        inflater.inflate(R.layout.search_result_cell, this);

        productLayout = (LinearLayout) findViewById(R.id.product_search_result_cell_layout);
        productImage = (ImageView) findViewById(R.id.product_image);
        productName = (TextView) findViewById(R.id.product_name);
        productPrice = (TextView) findViewById(R.id.product_priceAb);
        ratingValueView = (TextView) findViewById(R.id.ratingValue);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        offerLayout = (LinearLayout) findViewById(R.id.offer_search_result_cell_layout);
        offerImage = (ImageView) findViewById(R.id.offer_image);
        offerName = (TextView) findViewById(R.id.offer_name);
        offerPrice = (TextView) findViewById(R.id.offer_price);
        offerShopName = (TextView) findViewById(R.id.offer_shop_name);
    }

    public void setDisplayTotalPriceEnabled(boolean enabled) {
        this.displayTotalPrice = enabled;
    }

    public void bindHit(SearchHit hit) {
        // A null hit, or one that is neither Product nor Offer, matches no branch, so the previous
        // content, visibility and flag stay as they were.
        if (hit instanceof Product) {
            showingProduct = true;
            productLayout.setVisibility(View.VISIBLE);
            offerLayout.setVisibility(View.GONE);
            bindProduct((Product) hit);
        } else if (hit instanceof Offer) {
            showingProduct = false;
            productLayout.setVisibility(View.GONE);
            offerLayout.setVisibility(View.VISIBLE);
            bindOffer((Offer) hit);
        }
    }

    public void bindProduct(Product product) {
        this.product = product;

        productName.setText(product.getFullName());
        // Without a minimum price the view is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(product.min_price)) {
            final String priceStr = Utils.getDisplayedProductPrice(getContext(),
                        product, displayTotalPrice);
            productPrice.setText(priceStr);
            productPrice.setVisibility(View.VISIBLE);
        } else {
            productPrice.setVisibility(View.INVISIBLE);
        }

        RatingBarHelper.setRatingBarAndCountFromProduct(ratingBar, ratingValueView, product);
    }

    public void bindOffer(Offer offer) {
        this.offer = offer;

        offerName.setText(offer.getFullName());
        String priceValue = Utils.getDisplayedOfferPrice(getContext(), offer, displayTotalPrice);
        offerPrice.setText(priceValue);
        // The shop name gets a hardcoded prefix rather than a string resource.
        offerShopName.setText("bei " + offer.shop);
    }

    public SearchHit getHit() {
        // Before any bindHit call the flag is false, so this returns the offer field, which is
        // still null.
        return (showingProduct) ? product : offer;
    }

    @Override
    public ImageView getImageView(int index) {
        // The index is ignored, which matches getImageViewCount reporting a single image.
        return (showingProduct) ? productImage : offerImage;
    }

    @Override
    public int getImageViewCount() {
        return 1;
    }
}
