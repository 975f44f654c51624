/*
 * A Parcelable shop profile with identity, company address, support contacts, review count and
 * rating, boolean flags, and lists of Certificate, PaymentMethod and ShippingMethod whose elements
 * are themselves Parcelable. Gson fills it through @Expose fields. ShopParcelablePlease owns the
 * parcel layout, which follows its own order and not the declaration order here.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Shop implements Parcelable {
    @Expose
    public ArrayList<PaymentMethod> payment_methods;

    @Expose
    public String company_name;

    @Expose
    public String support_phone;

    @Expose
    public float userreview_rating;

    @Expose
    public String company_zip_code;

    @Expose
    public String company_city;

    @Expose
    public String company_country;

    @Expose
    public String description;

    /**
     * This list may be null; the helper records null separately, so a null list and an empty list
     * stay distinct after a round trip.
     */
    @Expose
    public ArrayList<Certificate> certificates;

    @Expose
    public String company_street;

    @Expose
    public String logo_url;

    @Expose
    public String support_fax;

    @Expose
    public int userreview_count;

    @Expose
    public boolean mobile_optimized;

    @Expose
    public ArrayList<ShippingMethod> shipping_methods;

    @Expose
    public boolean is_online;

    @Expose
    public boolean has_mellatec_cert;

    @Expose
    public String company_url;

    @Expose
    public String name;

    @Expose
    public String support_mail;

    @Expose
    public int shop_id;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShopParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Shop by filling a fresh instance through ShopParcelablePlease, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
        public Shop createFromParcel(Parcel source) {
            Shop target = new Shop();
            ShopParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
