/*
 * Holds an average price, a minimum price and a date, all as raw strings as exposed to Gson.
 * PriceParcelablePlease parcels them in field order.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Price implements Parcelable {
  public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
    @Override
    public Price createFromParcel(Parcel parcel) {
      Price price = new Price();
      PriceParcelablePlease.readFromParcel(price, parcel);
      return price;
    }

    @Override
    public Price[] newArray(int size) {
      return new Price[size];
    }
  };

  /**
   * Prices stay strings; this class does no numeric parsing.
   */
  @Expose
  public String avg_price;
  @Expose
  public String min_price;
  @Expose
  public String date;

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    PriceParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
