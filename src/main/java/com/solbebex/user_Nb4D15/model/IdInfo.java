/*
 * Mutable holder for a single string id, with a getter and setter.
 */
package com.solbebex.user_Nb4D15.model;

public class IdInfo {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
