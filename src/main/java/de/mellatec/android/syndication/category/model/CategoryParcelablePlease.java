/*
 * Flattens a Category into an Android Parcel and rebuilds it, field by field in one fixed order.
 * readFromParcel must read exactly what writeToParcel wrote, so adding or moving a field means
 * changing both methods together. Category's CREATOR and writeToParcel delegate here, and nested
 * children pass back through that same CREATOR.
 */
package de.mellatec.android.syndication.category.model;

import android.os.Parcel;

import java.util.ArrayList;

public class CategoryParcelablePlease {
    public static void writeToParcel(Category instance, Parcel dest, int flags) {
        dest.writeInt(instance.category_id);
        dest.writeString(instance.description);
        dest.writeString(instance.singular);
        // Booleans travel as one byte, 1 for true and 0 for false; reading treats only 1 as true.
        dest.writeByte(instance.is_online ? (byte) 1 : (byte) 0);
        dest.writeByte(instance.is_leaf ? (byte) 1 : (byte) 0);
        // A presence byte comes before the nullable parent id, so null and a real id such as 0
        // stay apart: 1 followed by the int, or 0 alone.
        dest.writeByte(instance.parent_id != null ? (byte) 1 : (byte) 0);
        if (instance.parent_id != null) dest.writeInt(instance.parent_id);
        dest.writeInt(instance.relevance);
        dest.writeString(instance.type);
        dest.writeString(instance.buyersguide);
        dest.writeByte(instance.image_navigation ? (byte) 1 : (byte) 0);
        // Children use the same presence-byte scheme. A null list stays null, and an empty list
        // comes back as an empty list. parentCategory is not written: a child would write its
        // parent, whose children hold the child again. Reading sets it on the children.
        dest.writeByte(instance.children == null ? (byte) 0 : (byte) 1);
        if (instance.children != null) dest.writeList(instance.children);
    }

    public static void readFromParcel(Category instance, Parcel source) {
        instance.category_id = source.readInt();
        instance.description = source.readString();
        instance.singular = source.readString();
        instance.is_online = source.readByte() == 1;
        instance.is_leaf = source.readByte() == 1;
        boolean parent_id_is_not_null = source.readByte() == 1;
        if (parent_id_is_not_null) {
            instance.parent_id = source.readInt();
        } else {
            instance.parent_id = null;
        }
        instance.relevance = source.readInt();
        instance.type = source.readString();
        instance.buyersguide = source.readString();
        instance.image_navigation = source.readByte() == 1;
        boolean this_children_is_not_null = source.readByte() == 1;
        if (this_children_is_not_null) {
            instance.children = new ArrayList<Category>();
            source.readList(instance.children, Category.class.getClassLoader());
            // Each child was rebuilt through CREATOR, which ran this method on it in turn, so
            // every level below the root gets its parent link; the root's own parentCategory stays
            // null.
            for (Category child : instance.children) if (child != null) child.parentCategory = instance;
        } else {
            instance.children = null;
        }
    }
}
