/*
 * Full shop profile decoded by Gson from JSON with snake_case keys, including nested lists of
 * Certificate, PaymentMethod and ShippingMethod entries. Shop can be passed between Android
 * components as a Parcelable. Parceling is delegated to ShopParcelablePlease, which writes the
 * nested lists with Parcel.writeList. Because each element type is itself Parcelable, the lists
 * can be restored element by element.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Shop implements Parcelable {

    @SerializedName(value = "shop_id")
    @Expose
    public int shopId;

    @Expose
    public String name;

    @Expose
    public String description;

    /**
     * Can be null when the JSON omits the key or when a parcel carried no list. Check it before
     * iterating.
     */
    @Expose
    public ArrayList<Certificate> certificates;

    @SerializedName(value = "company_name")
    @Expose
    public String companyName;

    @SerializedName(value = "company_zip_code")
    @Expose
    public String companyZipCode;

    @SerializedName(value = "company_city")
    @Expose
    public String companyCity;

    @SerializedName(value = "company_country")
    @Expose
    public String companyCountry;

    @SerializedName(value = "company_street")
    @Expose
    public String companyStreet;

    @SerializedName(value = "company_url")
    @Expose
    public String companyUrl;

    @SerializedName(value = "has_mellatec_cert")
    @Expose
    public boolean hasMellatecCert;

    @SerializedName(value = "is_online")
    @Expose
    public boolean isOnline;

    @SerializedName(value = "logo_url")
    @Expose
    public String logoUrl;

    @SerializedName(value = "payment_methods")
    @Expose
    public ArrayList<PaymentMethod> paymentMethods;

    @SerializedName(value = "shipping_methods")
    @Expose
    public ArrayList<ShippingMethod> shippingMethods;

    @SerializedName(value = "support_fax")
    @Expose
    public String supportFax;

    @SerializedName(value = "support_mail")
    @Expose
    public String supportMail;

    @SerializedName(value = "support_phone")
    @Expose
    public String supportPhone;

    /**
     * The review count and rating are primitives, so a missing JSON value gives 0 and 0.0, never
     * null.
     */
    @SerializedName(value = "userreview_count")
    @Expose
    public int userreviewCount;

    @SerializedName(value = "userreview_rating")
    @Expose
    public float userreviewRating;

    @SerializedName(value = "mobile_optimized")
    @Expose
    public boolean mobileOptimized;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShopParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds an empty Shop and hands it to ShopParcelablePlease, which restores all
     * fields, including the nested lists, in write order.
     */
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
