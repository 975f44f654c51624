/*
 * Flattens every Product field into a Parcel and rebuilds the product in the same order, since
 * these calls write no field names. Strings and primitives go straight across, and booleans become
 * a 1 or 0 byte. The object lists and the Date are preceded by a presence byte. The serializable
 * lists go through Java serialization, and properties and legal_fields go through writeParcelable.
 * Adding, removing or reordering a field must therefore be done identically in both methods.
 */
package de.mellatec.android.syndication.product.model;

public class ProductParcelablePlease {

	public static void writeToParcel(
		 		de.mellatec.android.syndication.product.model.Product object, 
		 		android.os.Parcel parcel, 
		 		int flags) 
	{
		 // readFromParcel mirrors each call one for one, and the types must match as well; for
		 // example, brand_id is an int on both sides.
		 parcel.writeString(object.brand);
		 parcel.writeInt(object.brand_id);
		 parcel.writeString(object.category);
		 parcel.writeInt(object.category_id);
		 parcel.writeString(object.description);
		 parcel.writeString(object.ean);
		 parcel.writeString(object.image_url_large);
		 parcel.writeString(object.image_url_small);
		 parcel.writeString(object.max_price);
		 parcel.writeString(object.min_price);
		 parcel.writeString(object.name);
		 parcel.writeInt(object.offer_count);
		 // product_id is written as an 8-byte long; reading it with readInt would leave four bytes
		 // unread and shift every later field.
		 parcel.writeLong(object.product_id);
		 parcel.writeString(object.product_url);
		 parcel.writeFloat(object.relevance);
		 parcel.writeInt(object.test_count);
		 parcel.writeFloat(object.test_rating);
		 parcel.writeString(object.type);
		 parcel.writeInt(object.prosandcons_count);
		 parcel.writeInt(object.userreview_count);
		 parcel.writeFloat(object.userreview_rating);
		 parcel.writeInt(object.video_count_small);
		 parcel.writeInt(object.video_count_large);
		 // Each boolean is stored as a single byte, 1 for true and 0 for false.
		 parcel.writeByte((byte) (object.datasheet_available?1:0));
		 // payment_methods goes through Java serialization, so it comes back as a deserialized
		 // list, or as null if null was written.
		 parcel.writeSerializable(object.payment_methods);
		 parcel.writeString(object.buyersguide);
		 // Presence byte for offers: 1 is followed by the list and 0 by nothing, so the reader
		 // must check the byte before calling readList.
		 parcel.writeByte((byte) (object.offers != null?1:0));
		 if(object.offers != null) {
		 	parcel.writeList(object.offers);
		 }
		 parcel.writeByte((byte) (object.has_image?1:0));
		 parcel.writeString(object.energy_efficiency_scale);
		 parcel.writeString(object.energy_efficiency_class);
		 parcel.writeByte((byte) (object.images != null?1:0));
		 if(object.images != null) {
		 	parcel.writeList(object.images);
		 }
		 // writeParcelable records the class name with the object so readParcelable can find the
		 // matching CREATOR; the read side passes each type's class loader for that lookup.
		 parcel.writeParcelable(object.properties, flags);
		 parcel.writeParcelable(object.legal_fields, flags);
		 parcel.writeSerializable(object.asin);
		 parcel.writeSerializable(object.gtin);
		 parcel.writeSerializable(object.mpnr);
		 parcel.writeSerializable(object.pzn);
		 parcel.writeByte((byte) (object.videos != null?1:0));
		 if(object.videos != null) {
		 	parcel.writeList(object.videos);
		 }
		 // The date is stored as epoch milliseconds behind a presence byte; for example, a Date of
		 // 0 ms comes back as new Date(0).
		 parcel.writeByte((byte) (object.date != null?1:0));
		 if(object.date != null) {
		 	parcel.writeLong(object.date.getTime());
		 }
		 parcel.writeByte((byte) (object.reviews != null?1:0));
		 if(object.reviews != null) {
		 	parcel.writeList(object.reviews);
		 }
		 parcel.writeByte((byte) (object.productUserReviews != null?1:0));
		 if(object.productUserReviews != null) {
		 	parcel.writeList(object.productUserReviews);
		 }
		 // The local price-trend and price-alarm state closes the sequence with five flag bytes
		 // and then bestPrice and priceThreshold as floats.
		 parcel.writeByte((byte) (object.isRegisteredForPriceTrend?1:0));
		 parcel.writeByte((byte) (object.pendingPriceTrendAction?1:0));
		 parcel.writeByte((byte) (object.isRegisteredForPriceAlarm?1:0));
		 parcel.writeByte((byte) (object.pendingPriceAlarmAction?1:0));
		 parcel.writeByte((byte) (object.isPriceAlarmWithShipping?1:0));
		 parcel.writeFloat(object.bestPrice);
		 parcel.writeFloat(object.priceThreshold);
	}

	public static void readFromParcel(
		 		de.mellatec.android.syndication.product.model.Product object, 
		 		android.os.Parcel parcel)
	{
		 // Reads run in exactly the write order; the casts on primitive and String reads leave the
		 // values unchanged.
		 object.brand = ((java.lang.String) parcel.readString());
		 object.brand_id = ((int) parcel.readInt());
		 object.category = ((java.lang.String) parcel.readString());
		 object.category_id = ((int) parcel.readInt());
		 object.description = ((java.lang.String) parcel.readString());
		 object.ean = ((java.lang.String) parcel.readString());
		 object.image_url_large = ((java.lang.String) parcel.readString());
		 object.image_url_small = ((java.lang.String) parcel.readString());
		 object.max_price = ((java.lang.String) parcel.readString());
		 object.min_price = ((java.lang.String) parcel.readString());
		 object.name = ((java.lang.String) parcel.readString());
		 object.offer_count = ((int) parcel.readInt());
		 object.product_id = ((long) parcel.readLong());
		 object.product_url = ((java.lang.String) parcel.readString());
		 object.relevance = ((float) parcel.readFloat());
		 object.test_count = ((int) parcel.readInt());
		 object.test_rating = ((float) parcel.readFloat());
		 object.type = ((java.lang.String) parcel.readString());
		 object.prosandcons_count = ((int) parcel.readInt());
		 object.userreview_count = ((int) parcel.readInt());
		 object.userreview_rating = ((float) parcel.readFloat());
		 object.video_count_small = ((int) parcel.readInt());
		 object.video_count_large = ((int) parcel.readInt());
		 object.datasheet_available = (((byte) parcel.readByte()) == 1);
		 // readSerializable returns Object, and at runtime only the ArrayList type is checked, not
		 // its Integer elements.
		 object.payment_methods = ((java.util.ArrayList<java.lang.Integer>) parcel.readSerializable());
		 object.buyersguide = ((java.lang.String) parcel.readString());
		 // A fresh list is created and filled only when the presence byte is 1; otherwise offers
		 // is set to null.
		 if((parcel.readByte()==1)) {
		 	java.util.ArrayList<de.mellatec.android.syndication.offer.model.Offer> list = new java.util.ArrayList<de.mellatec.android.syndication.offer.model.Offer>();
		 	parcel.readList(list, de.mellatec.android.syndication.offer.model.Offer.class.getClassLoader());
		 	object.offers = list;
		 } else {
		 	object.offers = null;
		 }
		 object.has_image = (((byte) parcel.readByte()) == 1);
		 object.energy_efficiency_scale = ((java.lang.String) parcel.readString());
		 object.energy_efficiency_class = ((java.lang.String) parcel.readString());
		 if((parcel.readByte()==1)) {
		 	java.util.ArrayList<de.mellatec.android.syndication.product.model.ProductImageInfo> list = new java.util.ArrayList<de.mellatec.android.syndication.product.model.ProductImageInfo>();
		 	parcel.readList(list, de.mellatec.android.syndication.product.model.ProductImageInfo.class.getClassLoader());
		 	object.images = list;
		 } else {
		 	object.images = null;
		 }
		 // A null written by writeParcelable comes back as null here.
		 object.properties = ((de.mellatec.android.syndication.product.model.ProductProperties) parcel.readParcelable(de.mellatec.android.syndication.product.model.ProductProperties.class.getClassLoader()));
		 object.legal_fields = ((de.mellatec.android.syndication.legal.model.LegalFields) parcel.readParcelable(de.mellatec.android.syndication.legal.model.LegalFields.class.getClassLoader()));
		 object.asin = ((java.util.ArrayList<java.lang.String>) parcel.readSerializable());
		 object.gtin = ((java.util.ArrayList<java.lang.String>) parcel.readSerializable());
		 object.mpnr = ((java.util.ArrayList<java.lang.String>) parcel.readSerializable());
		 object.pzn = ((java.util.ArrayList<java.lang.String>) parcel.readSerializable());
		 if((parcel.readByte()==1)) {
		 	java.util.ArrayList<de.mellatec.android.syndication.product.model.ProductVideoInfo> list = new java.util.ArrayList<de.mellatec.android.syndication.product.model.ProductVideoInfo>();
		 	parcel.readList(list, de.mellatec.android.syndication.product.model.ProductVideoInfo.class.getClassLoader());
		 	object.videos = list;
		 } else {
		 	object.videos = null;
		 }
		 if((parcel.readByte()==1)) {
		 	long tmp = parcel.readLong();
		 	object.date = new java.util.Date(tmp);
		 } else {
		 	object.date = null;
		 }
		 // reviews and productUserReviews become null here when null was written, replacing the
		 // empty lists that Product's field initializers create.
		 if((parcel.readByte()==1)) {
		 	java.util.ArrayList<de.mellatec.android.syndication.product.model.Review> list = new java.util.ArrayList<de.mellatec.android.syndication.product.model.Review>();
		 	parcel.readList(list, de.mellatec.android.syndication.product.model.Review.class.getClassLoader());
		 	object.reviews = list;
		 } else {
		 	object.reviews = null;
		 }
		 if((parcel.readByte()==1)) {
		 	java.util.ArrayList<de.mellatec.android.syndication.product.model.ProductUserReview> list = new java.util.ArrayList<de.mellatec.android.syndication.product.model.ProductUserReview>();
		 	parcel.readList(list, de.mellatec.android.syndication.product.model.ProductUserReview.class.getClassLoader());
		 	object.productUserReviews = list;
		 } else {
		 	object.productUserReviews = null;
		 }
		 // The five flag bytes and two floats are read in the write order; swapping two flag reads
		 // would silently exchange their values.
		 object.isRegisteredForPriceTrend = (((byte) parcel.readByte()) == 1);
		 object.pendingPriceTrendAction = (((byte) parcel.readByte()) == 1);
		 object.isRegisteredForPriceAlarm = (((byte) parcel.readByte()) == 1);
		 object.pendingPriceAlarmAction = (((byte) parcel.readByte()) == 1);
		 object.isPriceAlarmWithShipping = (((byte) parcel.readByte()) == 1);
		 object.bestPrice = ((float) parcel.readFloat());
		 object.priceThreshold = ((float) parcel.readFloat());
	}
}
