/*
 * Pairs an image URL with a purpose string for a product as delivered through Gson. Product keeps
 * a list of these, and writeList reaches this class's writeToParcel for each element.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductImageInfo implements Parcelable {
  public static final Parcelable.Creator<ProductImageInfo> CREATOR = new Parcelable.Creator<ProductImageInfo>() {
    @Override
    public ProductImageInfo createFromParcel(Parcel parcel) {
      ProductImageInfo info = new ProductImageInfo();
      ProductImageInfoParcelablePlease.readFromParcel(info, parcel);
      return info;
    }

    @Override
    public ProductImageInfo[] newArray(int size) {
      return new ProductImageInfo[size];
    }
  };

  @Expose
  public String image_url;
  @Expose
  public String purpose;

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    ProductImageInfoParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
