/*
 * Writes the nine ProductProAndCon fields in declaration order and reads them back in the same
 * order; because the parcel holds no field names, the order alone decides where each value lands.
 */
package de.mellatec.android.syndication.product.model;

public class ProductProAndConParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.ProductProAndCon object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 parcel.writeString(object.comment);
		 parcel.writeString(object.creation_date);
		 parcel.writeString(object.type);
		 // Two longs and then two ints follow the strings, so the read side must call readLong,
		 // readLong, readInt, readInt in that sequence.
		 parcel.writeLong(object.product_id);
		 parcel.writeLong(object.procon_id);
		 parcel.writeInt(object.agreed);
		 parcel.writeInt(object.disagreed);
		 parcel.writeString(object.identity_username);
		 parcel.writeLong(object.identity_id);
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.ProductProAndCon object, 
		 		android.os.Parcel parcel)
	{
		 object.comment = ((java.lang.String) parcel.readString());
		 object.creation_date = ((java.lang.String) parcel.readString());
		 object.type = ((java.lang.String) parcel.readString());
		 object.product_id = ((long) parcel.readLong());
		 object.procon_id = ((long) parcel.readLong());
		 object.agreed = ((int) parcel.readInt());
		 object.disagreed = ((int) parcel.readInt());
		 // identity_username and identity_id are read last, mirroring the end of the write
		 // sequence.
		 object.identity_username = ((java.lang.String) parcel.readString());
		 object.identity_id = ((long) parcel.readLong());
	}
}
