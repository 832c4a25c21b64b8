/*
 * A LinkedHashMap that, after each insertion, drops its oldest entry once its size exceeds 20.
 */
package com.solbebex.user_Nb4D15.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioProgressLinkedHashMap extends LinkedHashMap {
	private static int maxEntries = 20;

	public static int getMaxEntries() {
		return maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > maxEntries;
	}
}
