package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.c.a.a_2;
import com.google.c.a.c;

import java.util.ArrayList;

/**
 * Every field is written by ShopParcelablePlease, so a new field needs a matching write and read
 * there in the same position.
 */
public class Shop implements Parcelable {

    @c(a = "shop_id")
    @a_2
    public int shopId;

    @a_2
    public String name;

    @a_2
    public String description;

    /**
     * The three lists may be null, and the parcel code keeps null distinct from an empty list.
     */
    @a_2
    public ArrayList<Certificate> certificates;

    @c(a = "company_name")
    @a_2
    public String companyName;

    @c(a = "company_zip_code")
    @a_2
    public String companyZipCode;

    @c(a = "company_city")
    @a_2
    public String companyCity;

    @c(a = "company_country")
    @a_2
    public String companyCountry;

    @c(a = "company_street")
    @a_2
    public String companyStreet;

    @c(a = "company_url")
    @a_2
    public String companyUrl;

    /**
     * Booleans travel as one byte each, with 1 for true.
     */
    @c(a = "has_mellatec_cert")
    @a_2
    public boolean hasMellatecCert;

    @c(a = "is_online")
    @a_2
    public boolean isOnline;

    @c(a = "logo_url")
    @a_2
    public String logoUrl;

    @c(a = "payment_methods")
    @a_2
    public ArrayList<PaymentMethod> paymentMethods;

    @c(a = "shipping_methods")
    @a_2
    public ArrayList<ShippingMethod> shippingMethods;

    @c(a = "support_fax")
    @a_2
    public String supportFax;

    @c(a = "support_mail")
    @a_2
    public String supportMail;

    @c(a = "support_phone")
    @a_2
    public String supportPhone;

    @c(a = "userreview_count")
    @a_2
    public int userreviewCount;

    @c(a = "userreview_rating")
    @a_2
    public float userreviewRating;

    @c(a = "mobile_optimized")
    @a_2
    public boolean mobileOptimized;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShopParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel source) {
            Shop target = new Shop();
            ShopParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
