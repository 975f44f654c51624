/*
 * Sets the parcel layout of ProductVariant: both methods walk the fields in declaration order, so
 * adding or reordering a field must change them together.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;

import java.util.ArrayList;

public class ProductVariantParcelablePlease {

    public static void writeToParcel(ProductVariant object, Parcel out, int flags) {
        out.writeInt(object.id);
        out.writeInt(object.brand_id);
        out.writeString(object.brand);
        out.writeString(object.name);
        out.writeString(object.description_short);
        out.writeString(object.description_long);
        out.writeString(object.image);
        out.writeFloat(object.relevance);
        out.writeString(object.min_price);
        out.writeString(object.max_price);
        out.writeInt(object.userreview_count);
        out.writeFloat(object.userreview_rating);
        out.writeInt(object.test_count);
        out.writeInt(object.test_rating);
        // ArrayList is Serializable, so the integer list travels as one serialized object; a null
        // list comes back as null.
        out.writeSerializable(object.category_ids);
        out.writeInt(object.product_count);
        // Booleans take one byte each, 1 for true and 0 for false; on reading, only a byte of
        // exactly 1 gives true.
        out.writeByte((byte) (object.show_brand ? 1 : 0));
        out.writeByte((byte) (object.indexable ? 1 : 0));
        out.writeString(object.url);
        // Presence byte for the nested list: 0 restores null, 1 is followed by the list, so an
        // empty list stays empty.
        out.writeByte((byte) ((object.products == null) ? 0 : 1));
        if (object.products != null) {
            out.writeList(object.products);
        }
    }

    public static void readFromParcel(ProductVariant target, Parcel in) {

        target.id = in.readInt();
        target.brand_id = in.readInt();
        target.brand = in.readString();
        target.name = in.readString();
        target.description_short = in.readString();
        target.description_long = in.readString();
        target.image = in.readString();
        target.relevance = in.readFloat();
        target.min_price = in.readString();
        target.max_price = in.readString();
        target.userreview_count = in.readInt();
        target.userreview_rating = in.readFloat();
        target.test_count = in.readInt();
        target.test_rating = in.readInt();
        // readSerializable returns Object, so the list is cast back to the type that writeToParcel
        // stored in this slot.
        target.category_ids = (ArrayList<Integer>) in.readSerializable();
        target.product_count = in.readInt();
        target.show_brand = in.readByte() == 1;
        target.indexable = in.readByte() == 1;
        target.url = in.readString();

        boolean has_products = in.readByte() == 1;
        if (has_products) {
            ArrayList<Product> value = new ArrayList<Product>();
            // readList needs Product's class loader to rebuild each nested element.
            in.readList(value, Product.class.getClassLoader());
            target.products = value;
        } else {
            target.products = null;
        }
    }

}
