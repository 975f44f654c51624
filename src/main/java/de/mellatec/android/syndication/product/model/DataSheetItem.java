/*
 * One named data sheet entry that maps keys to lists of string values. The CREATOR builds an empty
 * item with the no-arg constructor and lets DataSheetItemParcelablePlease fill it.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class DataSheetItem implements Parcelable {
  public static final Parcelable.Creator<DataSheetItem> CREATOR = new Parcelable.Creator<DataSheetItem>() {
    @Override
    public DataSheetItem createFromParcel(Parcel parcel) {
      DataSheetItem item = new DataSheetItem();
      DataSheetItemParcelablePlease.readFromParcel(item, parcel);
      return item;
    }

    @Override
    public DataSheetItem[] newArray(int size) {
      return new DataSheetItem[size];
    }
  };

  @Expose
  public String name;
  /**
   * Travels through the parcel by Java serialization, so every key and value must stay
   * Serializable; HashMap, ArrayList and String all are.
   */
  @Expose
  public HashMap<String, ArrayList<String>> values = new HashMap<String, ArrayList<String>>();

  public DataSheetItem() {

  }

  public DataSheetItem(String name) {
    this.name = name;

  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    DataSheetItemParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
