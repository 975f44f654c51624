/*
 * Plain data object for one offer, read from JSON as an element of OffersResult.hits and stored
 * through SoluteNOfferCursor; its identity is decided by offer_id alone.
 */
package api.soluten.model;

import java.util.List;

public class SoluteNOffer {
    public static final String AVAILABILITY_CODE_GREEN = "green";
    public static final String AVAILABILITY_CODE_RED = "red";
    public static final String AVAILABILITY_CODE_YELLOW = "yellow";
    public static final String AVAILABILITY_CODE_GRAY = "gray";
    /**
     * Store id; null means the object has not been stored yet, and SoluteNOfferCursor.put writes
     * the assigned id back here.
     */
    public Long id;

    public Long creation_date;
	public Long click_date;

    public double cpc;

    public Float saving_amount;
	public String saving;
	public Float source_price;
	public String source_price_formatted;

	public String source_url;
	public String image_url;

	public Integer price_amount_int;
	public Float price_amount;
	public String price_formatted;
	public Float price_shipping;
	public String price_shipping_formatted;
	public String price_currency;
	public Float price_total;
	public String price_total_formatted;

	public String shop_image;
	public String shop_name;
	/**
	 * availability, description, price, shop and images have no property in the model, so
	 * SoluteNOfferCursor.put does not write them.
	 */
	public Availability availability;
	public String availability_code;
	public String availability_shop_information;
	public String offer_id;
	public String product_id;
	public Integer score;
	public String clickout_url;
	public String name;
	public String description;
	public String type;

	public Price price;
	public Shop shop;
	public List<Image> images;


    /**
     * Two offers are equal only when this one has a non-null offer_id equal to the other's, and
     * prices and every other field are ignored. For example, offers "A1" at 10.0 and "A1" at 12.0
     * are equal, while two offers with a null offer_id are equal only when they are the same
     * object.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if(other instanceof  SoluteNOffer){
            SoluteNOffer otherOffer = (SoluteNOffer) other;
            if(this.offer_id!=null) {
                if (this.offer_id.equals(otherOffer.offer_id)) {
                    return true;
               }
            }
        }
        return false;
    }

    /**
     * Agrees with equals: equal offers share an offer_id and so share a hash, and a null offer_id
     * gives 0.
     */
    @Override
    public int hashCode() {
        return offer_id != null ? offer_id.hashCode() : 0;
    }
}
