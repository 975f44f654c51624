/*
 * Lets ParcelablePlease parcel an ArrayList of search hits, writing a presence byte first so that
 * null survives the round trip.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

import com.hannesdorfmann.parcelableplease.ParcelBagger;

import java.util.ArrayList;

/**
 * Writes and reads a list of search hits to and from a Parcel.
 * 
 */
public class SearchHitListBagger implements ParcelBagger<ArrayList<SearchHit>> {

	@Override
	public void write(ArrayList<SearchHit> value, Parcel parcel, int flags) {
		parcel.writeByte(((byte) (value != null ? 1 : 0)));
		if (value != null) {
			parcel.writeList(value);
		}
	}

	@Override
	public ArrayList<SearchHit> read(Parcel parcel) {
		ArrayList<SearchHit> list;
		
		boolean notNull = (parcel.readByte() == 1);				
		
		if (notNull) {
			list = new ArrayList<SearchHit>();
			// Elements go through Parcel.writeList and readList, so each concrete hit class must
			// be a type those calls support.
			parcel.readList(list, SearchHit.class.getClassLoader());
		} else {
			list = null;
		}
		
		return list;
	}

}
