/*
 * Wraps a list of DataSheetItem entries so a data sheet can be filled by Gson and handed between
 * Android components as a Parcelable. Both parcel directions delegate to
 * DataSheetParcelablePlease, which fixes the field order.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DataSheet implements Parcelable {
  public static final Parcelable.Creator<DataSheet> CREATOR = new Parcelable.Creator<DataSheet>() {
    @Override
    public DataSheet createFromParcel(Parcel parcel) {
      DataSheet sheet = new DataSheet();
      DataSheetParcelablePlease.readFromParcel(sheet, parcel);
      return sheet;
    }

    @Override
    public DataSheet[] newArray(int size) {
      return new DataSheet[size];
    }
  };

  /**
   * Starts as an empty list, but unparceling sets it to null when a null list was written.
   */
  @Expose
  public ArrayList<DataSheetItem> items = new ArrayList<DataSheetItem>();

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    DataSheetParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
