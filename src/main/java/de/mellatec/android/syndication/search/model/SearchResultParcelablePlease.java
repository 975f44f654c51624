/*
 * Copies a SearchResult's fields into an Android Parcel and back, in one fixed sequence that both
 * static methods must share. readFromParcel consumes values in exactly the order writeToParcel
 * produced them, so adding, removing or reordering a field in only one method shifts every later
 * read. The nullable list and Boolean fields are preceded by a presence byte (1 present, 0 null)
 * so null comes back as null. The hit list goes through SearchHitListBagger, whose write and read
 * must also match.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultParcelablePlease {

    public static void writeToParcel(SearchResult object, Parcel parcel, int flags) {
        parcel.writeInt(object.total_hits);
        new SearchHitListBagger().write(object.hits, parcel, flags);
        // Presence byte first, then the list only when it exists; readFromParcel checks this byte
        // before reading any list data.
        parcel.writeByte((byte) ((object.filters != null) ? 1 : 0));
        if (object.filters != null) {
            //noinspection unchecked
            parcel.writeList(object.filters);
        }
        parcel.writeString(object.result_title);
        parcel.writeString(object.result_url);
        parcel.writeByte((byte) ((object.category_indexable != null) ? 1 : 0));
        if (object.category_indexable != null) {
            // A boxed Boolean takes up to two bytes, presence then value, so all three states come
            // back: TRUE writes 1,1, FALSE writes 1,0, and null writes only 0.
            parcel.writeByte((byte) ((object.category_indexable) ? 1 : 0));
        }
        // didyoumean goes through Java serialization and is cast back to ArrayList when read.
        parcel.writeSerializable(object.didyoumean);
        parcel.writeByte((byte) ((object.fuzzy) ? 1 : 0));
        parcel.writeByte((byte) ((object.filterGroups == null) ? 0 : 1));
        if (object.filterGroups != null) {
            //noinspection unchecked
            parcel.writeList(object.filterGroups);
        }
    }

    public static void readFromParcel(SearchResult object, Parcel parcel) {
        object.total_hits = parcel.readInt();
        //noinspection unchecked
        object.hits = new SearchHitListBagger().read(parcel);
        // This condition consumes exactly one byte; on 0 no list data follows, and filters becomes
        // null rather than an empty list.
        if ((parcel.readByte() == 1) ? true : false) {
            //noinspection unchecked
            List<FilterKey> tmp = new ArrayList();
            // FilterKey's class loader is passed so readList can resolve the element classes
            // stored in the parcel.
            parcel.readList(tmp, FilterKey.class.getClassLoader());
            //noinspection unchecked
            object.filters = (ArrayList<FilterKey>) tmp;
        } else {
            //noinspection unchecked
            object.filters = null;
        }
        object.result_title = parcel.readString();
        object.result_url = parcel.readString();
        if ((parcel.readByte() == 1) ? true : false) {
            object.category_indexable = (parcel.readByte() == 1) ? true : false;
        } else {
            object.category_indexable = null;
        }
        //noinspection unchecked
        object.didyoumean = (ArrayList) parcel.readSerializable();
        object.fuzzy = (parcel.readByte() == 1) ? true : false;
        if ((parcel.readByte() == 1) ? true : false) {
            //noinspection unchecked
            List<FilterGroup> tmp = new ArrayList();
            parcel.readList(tmp, FilterGroup.class.getClassLoader());
            //noinspection unchecked
            object.filterGroups = (ArrayList<FilterGroup>) tmp;
        } else {
            //noinspection unchecked
            object.filterGroups = null;
        }
    }
}
