/*
 * Models one shop offer from the syndication API. Gson fills the @Expose fields, the ORM stores
 * every field not marked @Ignore, and Parcelable support lets an Offer travel between Android
 * components through OfferParcelablePlease. Prices and shipping costs stay as strings and are
 * turned into German currency text only when asked, through helpers inherited from SearchHit.
 * Identity rests on offer_id alone, which equals, hashCode and the ORM's unique constraint all
 * use.
 */
package de.mellatec.android.syndication.offer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.google.gson.annotations.Expose;

import de.mellatec.android.syndication.legal.model.LegalFields;
import de.mellatec.android.syndication.offer.OfferConstants;
import de.mellatec.android.syndication.search.ForSearchResult;
import de.mellatec.android.syndication.search.model.SearchHit;

import java.util.ArrayList;

public class Offer extends SearchHit implements Parcelable, OfferConstants{

	@Expose
	@ForSearchResult
	@Unique
	public long offer_id;

	@Expose
	@ForSearchResult
	public int shop_id;

	@Expose
	public long product_id;

	@Expose
	public int brand_id;

	@Expose
	@ForSearchResult
	public String brand;

	@Expose
	@ForSearchResult
	public String name;

	@Expose
	public String description;

	@Expose
	public int category_id;

	@Expose
	public String category;

	@Expose
	public String total_price;

	@Expose
	@ForSearchResult
	public String price;
	
	@Expose
	public String price_per_unit;

	@Expose
	public String old_price;

	@Expose
	@ForSearchResult
	public String shipping_costs;

	@Expose
	@ForSearchResult
	public String shop;
	
	@Expose
	public String shop_logo_url;

	@Expose
	public int shop_userreview_count;

	@Expose
	public float shop_userreview_rating;

	@Expose
	public String availability_code;

	@Expose
	public String availability_text;

	@Expose
	public String type;

	@Expose
	@Ignore
	public ArrayList<Integer> payment_methods;

	@Expose
	public String promo_text;

	@Expose
	public String voucher_text;

	@Expose
	public String cpc;

	@Expose
	public boolean has_image;

	@Expose
	@ForSearchResult
	public String image_url;

	@Expose
	@ForSearchResult
	public String image_url_large;

	@Expose
	@ForSearchResult
	public String clickout_link;

	@Expose
	@Ignore
	public LegalFields legal_fields;
	
	@Expose
	public boolean mobile_optimized;
	
	@Expose
	public float relevance;

	@Expose
	@Ignore
	public ArrayList<String> asin;

	@Expose
	@Ignore
	public ArrayList<String> gtin;

	@Expose
	@Ignore
	public ArrayList<String> mpnr;

	@Expose
	@Ignore
	public ArrayList<String> pzn;

	@Override
	public String getFullName() {
		return fullName(brand, name);
	}

	@Override
	public String getFormattedPrice() {
		return convertFloatStringToGermanCurrencyString(price);
	}

	public String getFormattedShippingCosts() {
		return convertFloatStringToGermanCurrencyString(shipping_costs);
	}

	@Override
	public boolean equals(Object o) {
		// Any Offer, subclasses included, equals this one when the ids match. Null and objects of
		// other types give false.
		boolean result = false;
		if (o instanceof Offer) {
			result = (offer_id == ((Offer) o).offer_id);
		}
		return result;
	}

	/**
	 * Hashes offer_id alone, so offers that equals calls equal have the same hash code.
	 */
	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32: an offer_id of 0x100000002 gives 1 ^ 2 = 3.
		return (int) (offer_id ^ (offer_id >>> 32));
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		OfferParcelablePlease.writeToParcel(this, dest, flags);
	}

	/**
	 * Android looks up this field by name to rebuild an Offer. An empty Offer is constructed first
	 * and then filled from the Parcel by OfferParcelablePlease.
	 */
	public static final Creator<Offer> CREATOR = new Creator<Offer>() {
		public Offer createFromParcel(Parcel source) {
			Offer target = new Offer();
			OfferParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};
	
}
