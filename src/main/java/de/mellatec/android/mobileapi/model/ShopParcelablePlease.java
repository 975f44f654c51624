/*
 * Copies each Shop field to and from a Parcel in one fixed sequence. readFromParcel must mirror
 * writeToParcel step for step, because a Parcel carries no field names and a single skipped or
 * swapped call shifts every later read. Booleans travel as 1 or 0. Each nested list is preceded by
 * a presence flag, so null and empty lists stay distinct.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;

import java.util.ArrayList;

public class ShopParcelablePlease {

    public static void writeToParcel(Shop object, Parcel dest, int flags) {
        dest.writeInt(object.shopId);
        dest.writeString(object.name);
        dest.writeString(object.description);
        // For an empty certificates list the flag is 1 and writeList writes a zero-length list.
        // Only null gives flag 0 with nothing after it.
        dest.writeByte((byte) (object.certificates != null ? 1 : 0));
        if (object.certificates != null) {
            dest.writeList(object.certificates);
        }
        dest.writeString(object.companyName);
        dest.writeString(object.companyZipCode);
        dest.writeString(object.companyCity);
        dest.writeString(object.companyCountry);
        dest.writeString(object.companyStreet);
        dest.writeString(object.companyUrl);
        // true is written as 1 and false as 0, matching the comparison with 1 on the read side.
        dest.writeByte((byte) (object.hasMellatecCert ? 1 : 0));
        dest.writeByte((byte) (object.isOnline ? 1 : 0));
        dest.writeString(object.logoUrl);
        dest.writeByte((byte) (object.paymentMethods != null ? 1 : 0));
        if (object.paymentMethods != null) {
            dest.writeList(object.paymentMethods);
        }
        dest.writeByte((byte) (object.shippingMethods != null ? 1 : 0));
        if (object.shippingMethods != null) {
            dest.writeList(object.shippingMethods);
        }
        dest.writeString(object.supportFax);
        dest.writeString(object.supportMail);
        dest.writeString(object.supportPhone);
        dest.writeInt(object.userreviewCount);
        dest.writeFloat(object.userreviewRating);
        dest.writeByte((byte) (object.mobileOptimized ? 1 : 0));
    }

    public static void readFromParcel(Shop object, Parcel source) {
        object.shopId = source.readInt();
        object.name = source.readString();
        object.description = source.readString();
        // A fresh list is created and filled by readList. The Certificate class loader lets the
        // Parcel load the element class and its CREATOR.
        if (source.readByte() == 1) {
            object.certificates = new ArrayList<Certificate>();
            source.readList(object.certificates, Certificate.class.getClassLoader());
        } else {
            object.certificates = null;
        }
        object.companyName = source.readString();
        object.companyZipCode = source.readString();
        object.companyCity = source.readString();
        object.companyCountry = source.readString();
        object.companyStreet = source.readString();
        object.companyUrl = source.readString();
        // The boolean is restored by comparing the byte with 1, so only the value written for true
        // gives true.
        object.hasMellatecCert = source.readByte() == 1;
        object.isOnline = source.readByte() == 1;
        object.logoUrl = source.readString();
        if (source.readByte() == 1) {
            object.paymentMethods = new ArrayList<PaymentMethod>();
            source.readList(object.paymentMethods, PaymentMethod.class.getClassLoader());
        } else {
            object.paymentMethods = null;
        }
        if (source.readByte() == 1) {
            object.shippingMethods = new ArrayList<ShippingMethod>();
            source.readList(object.shippingMethods, ShippingMethod.class.getClassLoader());
        } else {
            object.shippingMethods = null;
        }
        object.supportFax = source.readString();
        object.supportMail = source.readString();
        object.supportPhone = source.readString();
        object.userreviewCount = source.readInt();
        // readFloat pairs with the writeFloat on the write side. Reading an int here instead would
        // also shift the mobileOptimized flag read after it.
        object.userreviewRating = source.readFloat();
        object.mobileOptimized = source.readByte() == 1;
    }

}
