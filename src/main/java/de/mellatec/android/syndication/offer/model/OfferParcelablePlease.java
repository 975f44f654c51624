/*
 * Copies every Offer field into a Parcel and back in one fixed sequence. A Parcel carries no field
 * names, so readFromParcel must consume values in exactly the order and with exactly the types
 * that writeToParcel produced them. One misplaced or mistyped call shifts every later value.
 * Booleans travel as a byte of 1 or 0, the ArrayList fields as Java-serialized objects, and the
 * legal fields as a nested Parcelable.
 */
package de.mellatec.android.syndication.offer.model;

import android.os.Parcel;

import de.mellatec.android.syndication.legal.model.LegalFields;

import java.util.ArrayList;

public class OfferParcelablePlease {

	@SuppressWarnings("unchecked")
	public static void writeToParcel(Offer obj, Parcel dest, int flags) {
		// A field added to Offer must be written here and read in readFromParcel at the same
		// position, or it is lost when the Offer is parceled.
		dest.writeString(obj.name);
		dest.writeString(obj.description);
		dest.writeString(obj.clickout_link);
		dest.writeLong(obj.offer_id);
		dest.writeString(obj.shop);
		dest.writeInt(obj.shop_id);
		dest.writeString(obj.shop_logo_url);
		dest.writeInt(obj.shop_userreview_count);
		dest.writeFloat(obj.shop_userreview_rating);
		// Writes 1 for true and 0 for false, and the reader treats only 1 as true.
		dest.writeByte((byte) (obj.mobile_optimized ? 1 : 0));
		dest.writeLong(obj.product_id);
		dest.writeInt(obj.brand_id);
		dest.writeString(obj.brand);
		dest.writeString(obj.category);
		dest.writeInt(obj.category_id);
		dest.writeFloat(obj.relevance);
		dest.writeString(obj.image_url);
		dest.writeString(obj.image_url_large);
		dest.writeString(obj.promo_text);
		dest.writeString(obj.voucher_text);
		dest.writeString(obj.price);
		dest.writeString(obj.total_price);
		dest.writeString(obj.price_per_unit);
		dest.writeString(obj.old_price);
		dest.writeString(obj.shipping_costs);
		dest.writeString(obj.availability_code);
		// The list is written with Java serialization. A null list is carried as null and read
		// back as null.
		dest.writeSerializable(obj.payment_methods);
		dest.writeString(obj.availability_text);
		dest.writeString(obj.type);
		dest.writeByte((byte) (obj.has_image ? 1 : 0));
		// Uses the caller's flags. A null value is allowed and comes back as null.
		dest.writeParcelable(obj.legal_fields, flags);
		
		dest.writeSerializable(obj.asin);
		dest.writeSerializable(obj.gtin);
		dest.writeSerializable(obj.mpnr);
		dest.writeSerializable(obj.pzn);
		
		dest.writeString(obj.cpc);
	}

	@SuppressWarnings("unchecked")
	public static void readFromParcel(Offer obj, Parcel source) {
		obj.name = source.readString();
		obj.description = source.readString();
		obj.clickout_link = source.readString();
		obj.offer_id = source.readLong();
		obj.shop = source.readString();
		obj.shop_id = source.readInt();
		obj.shop_logo_url = source.readString();
		obj.shop_userreview_count = source.readInt();
		obj.shop_userreview_rating = source.readFloat();
		obj.mobile_optimized = source.readByte() == 1;
		obj.product_id = source.readLong();
		obj.brand_id = source.readInt();
		obj.brand = source.readString();
		obj.category = source.readString();
		obj.category_id = source.readInt();
		obj.relevance = source.readFloat();
		obj.image_url = source.readString();
		obj.image_url_large = source.readString();
		obj.promo_text = source.readString();
		obj.voucher_text = source.readString();
		obj.price = source.readString();
		obj.total_price = source.readString();
		obj.price_per_unit = source.readString();
		obj.old_price = source.readString();
		obj.shipping_costs = source.readString();
		obj.availability_code = source.readString();
		// The cast is unchecked: whatever writeSerializable stored at this position is read back
		// here. An order mismatch between the two methods would show up as a wrong value or a
		// ClassCastException.
		obj.payment_methods = (ArrayList<Integer>) source.readSerializable();
		obj.availability_text = source.readString();
		obj.type = source.readString();
		obj.has_image = source.readByte() == 1;
		// The LegalFields class loader is passed so that the nested Parcelable's class can be
		// resolved when it is rebuilt.
		obj.legal_fields = source.readParcelable(LegalFields.class.getClassLoader());
		
		obj.asin = (ArrayList<String>) source.readSerializable();
		obj.gtin = (ArrayList<String>) source.readSerializable();
		obj.mpnr = (ArrayList<String>) source.readSerializable();
		obj.pzn = (ArrayList<String>) source.readSerializable();
		
		// cpc is the last value in both methods. Reading it here consumes the final value the
		// writer produced.
		obj.cpc = source.readString();
	}
}
