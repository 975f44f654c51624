/*
 * Writes a DataSheetItem's name and values and reads them back; readFromParcel must take them in
 * exactly the order writeToParcel wrote them.
 */
package de.mellatec.android.syndication.product.model;

public class DataSheetItemParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.DataSheetItem object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 parcel.writeString(object.name);
		 parcel.writeSerializable(object.values);
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.DataSheetItem object, 
		 		android.os.Parcel parcel)
	{
		 object.name = ((java.lang.String) parcel.readString());
		 // Only the HashMap type is checked at runtime here, not the generic key and value types.
		 object.values = ((java.util.HashMap<java.lang.String, java.util.ArrayList<java.lang.String>>) parcel.readSerializable());
	}
}
