/*
 * Writes image_url and then purpose, and reads them back in that order; both may be null, because
 * Parcel's string methods carry null values.
 */
package de.mellatec.android.syndication.product.model;

public class ProductImageInfoParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.ProductImageInfo object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 parcel.writeString(object.image_url);
		 parcel.writeString(object.purpose);
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.ProductImageInfo object, 
		 		android.os.Parcel parcel)
	{
		 object.image_url = ((java.lang.String) parcel.readString());
		 object.purpose = ((java.lang.String) parcel.readString());
	}
}
