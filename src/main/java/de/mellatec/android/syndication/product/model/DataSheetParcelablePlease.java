/*
 * Parcels a DataSheet's item list behind a presence byte, so a null list comes back as null rather
 * than as an empty list.
 */
package de.mellatec.android.syndication.product.model;

public class DataSheetParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.DataSheet object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 // Flag 1 means a list follows; 0 means items was null and nothing more is written.
		 parcel.writeByte((byte) (object.items != null?1:0));
		 if(object.items != null) {
		 	parcel.writeList(object.items);
		 }
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.DataSheet object, 
		 		android.os.Parcel parcel)
	{
		 if((parcel.readByte()==1)) {
		 	java.util.ArrayList<de.mellatec.android.syndication.product.model.DataSheetItem> list = new java.util.ArrayList<de.mellatec.android.syndication.product.model.DataSheetItem>();
		 	// The element class loader lets readList recreate the DataSheetItem entries.
		 	parcel.readList(list, de.mellatec.android.syndication.product.model.DataSheetItem.class.getClassLoader());
		 	object.items = list;
		 } else {
		 	object.items = null;
		 }
	}
}
