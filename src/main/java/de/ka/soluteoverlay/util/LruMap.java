/*
 * Map that caps its size by removing the earliest-inserted entry once a put takes it past maxSize.
 */
package de.ka.soluteoverlay.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K,V> extends LinkedHashMap<K,V> {

	private final int maxSize;

	public LruMap(int size) {
		this.maxSize = size;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// With size 2, adding a third key evicts the first one inserted.
		return size() > maxSize;
	}
}
