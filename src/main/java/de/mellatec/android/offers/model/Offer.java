/*
 * Holds one shop's offer for a product as public fields. It also defines the parameter names and
 * sort values for requesting offers, and the availability code strings an offer carries. As a
 * SearchHit, it supplies its full name by joining brand and name, and it can hold the offering
 * shop's details.
 */
package de.mellatec.android.offers.model;

import de.mellatec.android.search.model.SearchHit;
import de.mellatec.android.util.Utils;

import java.io.Serializable;

public class Offer extends SearchHit implements Serializable {

    private static final long serialVersionUID = 1L;

    // request parameters
    public static final String PARAM_ID = "id";
    /**
     * Parameter names and values for requesting a product's offers: the maximum count, the sort
     * key (total price, price or shop rating) and the direction, asc or desc.
     */
    public static final String PARAM_MAX = "product_offers";
    public static final String PARAM_OFFERS_SORT_KEY = "product_offers_sorting";
    public static final String PARAM_OFFERS_SORT_DIRECTION_KEY = "product_offers_sorting_direction";
    public static final String PARAM_OFFERS_SORT_DIRECTION_ASC = "asc";
    public static final String PARAM_OFFERS_SORT_DIRECTION_DESC = "desc";
    public static final String PARAM_OFFERS_SORT_TOTAL_PRICE = "total_price";
    public static final String PARAM_OFFERS_SORT_PRICE = "price";
    public static final String PARAM_OFFERS_SORT_RATING = "shop_userreview_rating";
    
    /**
     * The same literal codes that offer rows compare, ignoring case, to pick an availability icon.
     */
    public static final String AVAILABILITY_GREEN = "green";
    public static final String AVAILABILITY_RED = "red";
    public static final String AVAILABILITY_YELLOW = "yellow";
    public static final String AVAILABILITY_GREY = "grey";
    
    public int offer_id;
    public String name;
    public String brand;
    public String category;
    public String shop;
    public int shop_id;
    public String shop_logo_url;
    public boolean mobile_optimized;
    public float shop_userreview_rating;
    public int shop_userreview_count;
    public String price;
    public String shipping_costs;
    public String availability_code;
	public String availability_text;
    public long product_id;
    public int brand_id;
    public int category_id;
    public String cpc;
    public String clickout_link;
    public boolean has_image;
    public String image_url;
    public String image_url_large;

    public Shop offerShop; // shop details

    @Override
    public String getFullName() {
        // Built by Utils.joinNames from brand and name, in that order.
        return Utils.joinNames(brand, name);
    }
}
