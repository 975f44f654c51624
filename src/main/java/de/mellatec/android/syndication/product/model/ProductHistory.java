/*
 * One dated history point with average and minimum price kept as strings plus a float relevance.
 * The fields are filled through Gson's @Expose markers and parcelled by
 * ProductHistoryParcelablePlease in declaration order.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductHistory implements Parcelable {
  public static final Parcelable.Creator<ProductHistory> CREATOR = new Parcelable.Creator<ProductHistory>() {
    @Override
    public ProductHistory createFromParcel(Parcel parcel) {
      ProductHistory history = new ProductHistory();
      ProductHistoryParcelablePlease.readFromParcel(history, parcel);
      return history;
    }

    @Override
    public ProductHistory[] newArray(int size) {
      return new ProductHistory[size];
    }
  };

  @Expose
  public String date;
  @Expose
  public String avg_price;
  @Expose
  public String min_price;
  /**
   * As a primitive float, relevance keeps its default 0 when the JSON omits it.
   */
  @Expose
  public float relevance;

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    ProductHistoryParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
