/*
 * A Parcelable certificate entry (description, url, sort key, id) whose fields Gson fills via
 * @Expose. writeToParcel and CREATOR hand the field copying to CertificateParcelablePlease, so the
 * field order is kept there and not in this class.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Certificate implements Parcelable {
    @Expose
    public String description;

    @Expose
    public String url;

    @Expose
    public int sort_key;

    @Expose
    public int cert_id;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        CertificateParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it fills a fresh object through
     * the helper, and newArray returns a typed array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Certificate> CREATOR = new Parcelable.Creator<Certificate>() {
        public Certificate createFromParcel(Parcel source) {
            Certificate target = new Certificate();
            CertificateParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Certificate[] newArray(int size) {
            return new Certificate[size];
        }
    };
}
