/*
 * Copies Price's three string fields into and out of a Parcel; the read order avg_price,
 * min_price, date must match the write order, or values land in the wrong fields.
 */
package de.mellatec.android.syndication.product.model;

public class PriceParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.Price object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 parcel.writeString(object.avg_price);
		 parcel.writeString(object.min_price);
		 parcel.writeString(object.date);
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.Price object, 
		 		android.os.Parcel parcel)
	{
		 object.avg_price = ((java.lang.String) parcel.readString());
		 object.min_price = ((java.lang.String) parcel.readString());
		 object.date = ((java.lang.String) parcel.readString());
	}
}
