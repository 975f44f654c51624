/*
 * One pro or con comment on a product, with its author identity and its agree and disagree counts.
 * The fields are filled through Gson's @Expose markers and parcelled by
 * ProductProAndConParcelablePlease.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductProAndCon implements Parcelable {
  public static final Parcelable.Creator<ProductProAndCon> CREATOR = new Parcelable.Creator<ProductProAndCon>() {
    @Override
    public ProductProAndCon createFromParcel(Parcel parcel) {
      ProductProAndCon con = new ProductProAndCon();
      ProductProAndConParcelablePlease.readFromParcel(con, parcel);
      return con;
    }

    @Override
    public ProductProAndCon[] newArray(int size) {
      return new ProductProAndCon[size];
    }
  };

  @Expose
  public String comment;
  @Expose
  public String creation_date;
  @Expose
  public String type;
  /**
   * The ids are longs and the vote counts ints, and the parcel helper writes each of them with the
   * matching long or int call.
   */
  @Expose
  public long product_id;
  @Expose
  public long procon_id;
  /**
   * agreed and disagreed stay 0 when the JSON omits them, because they are primitive fields.
   */
  @Expose
  public int agreed;
  @Expose
  public int disagreed;
  @Expose
  public String identity_username;
  @Expose
  public long identity_id;

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    ProductProAndConParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
