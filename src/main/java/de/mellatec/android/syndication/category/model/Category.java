package de.mellatec.android.syndication.category.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * an api category
 */
public class Category implements Parcelable {

    /**
     * unique id
     */
    @Expose
    public int category_id;

    /**
     * category description
     */
    @Expose
    public String description;

    /**
     * singular category description
     */
    @Expose
    public String singular;

    /**
     * is this category currently online
     */
    @Expose
    public boolean is_online;

    /**
     * is this category a leaf, without children
     */
    @Expose
    public boolean is_leaf;

    /**
     * category identifier of parent
     */
    @Expose
    public Integer parent_id;

    /**
     * value for sorting algorithm
     */
    @Expose
    public int relevance;

    /**
     * category type
     */
    @Expose
    public String type;

    /**
     * the Buyer's Guide url
     */
    @Expose
    public String buyersguide;

    /**
     * show image Navigation
     */
    @Expose
    public boolean image_navigation;

    /**
     * list of child categories
     */
    @Expose
    public ArrayList<Category> children;

    /**
     * parent category, set by accessing instance
     */
    public transient Category parentCategory;

    /**
     * Returns description as the display text. This is null when no description was set.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Fills a fresh instance from the parcel in the exact field order that
     * CategoryParcelablePlease writes.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            Category target = new Category();
            CategoryParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * Writing is delegated so that the write order and the read order sit side by side in one
     * helper.
     */
    public void writeToParcel(Parcel dest, int flags) {CategoryParcelablePlease.writeToParcel(this, dest, flags);}

    /**
     * No file descriptors are parcelled, so no content flags are reported.
     */
    public int describeContents() {return 0;}
}
