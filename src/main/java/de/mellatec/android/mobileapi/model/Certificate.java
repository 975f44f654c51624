package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.c.a.a_2;
import com.google.c.a.c;

/**
 * Parcelable model whose on-parcel field order lives in CertificateParcelablePlease. Any added
 * field needs a matching write and read there, in the same position.
 */
public class Certificate implements Parcelable {
    @c(a = "cert_id")
    @a_2
    public int certId;

    @a_2
    public String description;

    @c(a = "sort_key")
    @a_2
    public int sortKey;

    @a_2
    public String url;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        CertificateParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    public final static Parcelable.Creator<Certificate> CREATOR = new Parcelable.Creator<Certificate>() {
        @Override
        public Certificate createFromParcel(Parcel source) {
            Certificate target = new Certificate();
            CertificateParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public Certificate[] newArray(int size) {
            return new Certificate[size];
        }
    };
}
