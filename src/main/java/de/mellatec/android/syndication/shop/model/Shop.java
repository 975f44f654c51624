package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.c.a.a_2;

import java.util.ArrayList;

/**
 * The three lists may be null. ShopParcelablePlease writes a presence byte before each one.
 */
public class Shop implements Parcelable {
    @a_2
    public ArrayList<PaymentMethod> payment_methods;

    @a_2
    public String company_name;

    @a_2
    public String support_phone;

    @a_2
    public float userreview_rating;

    @a_2
    public String company_zip_code;

    @a_2
    public String company_city;

    @a_2
    public String company_country;

    @a_2
    public String description;

    @a_2
    public ArrayList<Certificate> certificates;

    @a_2
    public String company_street;

    @a_2
    public String logo_url;

    @a_2
    public String support_fax;

    @a_2
    public int userreview_count;

    @a_2
    public boolean mobile_optimized;

    @a_2
    public ArrayList<ShippingMethod> shipping_methods;

    @a_2
    public boolean is_online;

    @a_2
    public boolean has_mellatec_cert;

    @a_2
    public String company_url;

    @a_2
    public String name;

    @a_2
    public String support_mail;

    @a_2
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
     * Android looks up this field by name. The list elements are rebuilt through their own
     * creators when ShopParcelablePlease reads them.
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
