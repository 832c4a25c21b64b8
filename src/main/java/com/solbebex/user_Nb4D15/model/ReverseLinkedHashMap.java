/*
 * Keeps at most 200 entries: the 201st insertion evicts the oldest one.
 */
package com.solbebex.user_Nb4D15.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReverseLinkedHashMap extends LinkedHashMap {

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > 200;
	}

}
