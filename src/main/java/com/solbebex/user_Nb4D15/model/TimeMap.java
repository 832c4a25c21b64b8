/*
 * Mutable holder for one long value, lastFollowing, which defaults to zero.
 */
package com.solbebex.user_Nb4D15.model;

public class TimeMap {

	private long lastFollowing;

	public long getLastFollowing() {
		return lastFollowing;
	}

	public void setLastFollowing(long lastFollowing) {
		this.lastFollowing = lastFollowing;
	}

}
