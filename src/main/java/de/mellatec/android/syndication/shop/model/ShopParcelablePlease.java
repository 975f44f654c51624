/*
 * Flattens a Shop into a Parcel and rebuilds it, in a fixed positional order that readFromParcel
 * must mirror exactly: ints, strings, single bytes for booleans, a float, and three nullable
 * lists. Each list is preceded by a presence byte, so a null list comes back as null rather than
 * as an empty list. List elements are written with writeList, which relies on their Parcelable
 * implementations. Because fields are not in declaration order, any change must be made at the
 * same position in both methods.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ShopParcelablePlease {

    public static void writeToParcel(Shop object, Parcel parcel, int flags) {
        parcel.writeInt(object.shop_id);
        parcel.writeString(object.name);
        parcel.writeString(object.description);
        // Writes 1 and then the list, or 0 and nothing more; the reader branches on this single
        // byte.
        parcel.writeByte((byte) ((object.certificates != null) ? 1 : 0));
        if (object.certificates != null) {
            //noinspection unchecked
            parcel.writeList(object.certificates);
        }
        parcel.writeString(object.company_name);
        parcel.writeString(object.company_zip_code);
        parcel.writeString(object.company_city);
        parcel.writeString(object.company_country);
        parcel.writeString(object.company_street);
        parcel.writeString(object.company_url);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any byte
        // other than 1 as false.
        parcel.writeByte((byte) ((object.has_mellatec_cert) ? 1 : 0));
        parcel.writeByte((byte) ((object.is_online) ? 1 : 0));
        parcel.writeString(object.logo_url);
        parcel.writeByte((byte) ((object.payment_methods != null) ? 1 : 0));
        if (object.payment_methods != null) {
            //noinspection unchecked
            parcel.writeList(object.payment_methods);
        }
        // Uses the same presence scheme as the other lists; the condition is written inverted, but
        // the byte values are identical.
        parcel.writeByte((byte) ((object.shipping_methods == null) ? 0 : 1));
        if (object.shipping_methods != null) {
            //noinspection unchecked
            parcel.writeList(object.shipping_methods);
        }
        parcel.writeString(object.support_fax);
        parcel.writeString(object.support_mail);
        parcel.writeString(object.support_phone);
        parcel.writeInt(object.userreview_count);
        // The float follows the int review count; reading the two in swapped order would
        // reinterpret their bits instead of failing.
        parcel.writeFloat(object.userreview_rating);
        parcel.writeByte((byte) ((object.mobile_optimized) ? 1 : 0));
    }

    public static void readFromParcel(Shop object, Parcel parcel) {
        object.shop_id = parcel.readInt();
        object.name = parcel.readString();
        object.description = parcel.readString();
        // Reads one byte, and only 1 means a list follows. For two certificates the parcel holds 1
        // followed by writeList data; for null it holds 0, and the reader moves straight on to
        // company_name.
        if ((parcel.readByte() == 1) ? true : false) {
            //noinspection unchecked
            List<Certificate> tmp = new ArrayList();
            // Certificate's class loader lets readList resolve the elements' class and rebuild
            // them through its CREATOR.
            parcel.readList(tmp, Certificate.class.getClassLoader());
            //noinspection unchecked
            object.certificates = (ArrayList<Certificate>) tmp;
        } else {
            //noinspection unchecked
            object.certificates = null;
        }
        object.company_name = parcel.readString();
        object.company_zip_code = parcel.readString();
        object.company_city = parcel.readString();
        object.company_country = parcel.readString();
        object.company_street = parcel.readString();
        object.company_url = parcel.readString();
        // These two bytes must be read in the same order they were written: has_mellatec_cert
        // first, then is_online.
        object.has_mellatec_cert = (parcel.readByte() == 1) ? true : false;
        object.is_online = (parcel.readByte() == 1) ? true : false;
        object.logo_url = parcel.readString();
        if ((parcel.readByte() == 1) ? true : false) {
            //noinspection unchecked
            List<PaymentMethod> tmp = new ArrayList();
            parcel.readList(tmp, PaymentMethod.class.getClassLoader());
            //noinspection unchecked
            object.payment_methods = (ArrayList<PaymentMethod>) tmp;
        } else {
            //noinspection unchecked
            object.payment_methods = null;
        }
        // This checks the shipping presence byte written after the payment list; when it is 0, the
        // next value read is support_fax.
        if ((parcel.readByte() == 1) ? true : false) {
            //noinspection unchecked
            List<ShippingMethod> tmp = new ArrayList();
            parcel.readList(tmp, ShippingMethod.class.getClassLoader());
            //noinspection unchecked
            object.shipping_methods = (ArrayList<ShippingMethod>) tmp;
        } else {
            //noinspection unchecked
            object.shipping_methods = null;
        }
        object.support_fax = parcel.readString();
        object.support_mail = parcel.readString();
        object.support_phone = parcel.readString();
        object.userreview_count = parcel.readInt();
        object.userreview_rating = parcel.readFloat();
        object.mobile_optimized = (parcel.readByte() == 1) ? true : false;
    }
}
