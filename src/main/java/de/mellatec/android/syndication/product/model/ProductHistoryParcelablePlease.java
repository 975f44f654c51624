/*
 * Serializes a ProductHistory as three strings followed by one float, and readFromParcel consumes
 * the same sequence, so a new field must be added at the same position in both methods.
 */
package de.mellatec.android.syndication.product.model;

public class ProductHistoryParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.ProductHistory object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 parcel.writeString(object.date);
		 parcel.writeString(object.avg_price);
		 parcel.writeString(object.min_price);
		 // The float comes last on both sides; moving it on one side only would misalign the
		 // string reads.
		 parcel.writeFloat(object.relevance);
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.ProductHistory object, 
		 		android.os.Parcel parcel)
	{
		 object.date = ((java.lang.String) parcel.readString());
		 object.avg_price = ((java.lang.String) parcel.readString());
		 object.min_price = ((java.lang.String) parcel.readString());
		 object.relevance = ((float) parcel.readFloat());
	}
}
