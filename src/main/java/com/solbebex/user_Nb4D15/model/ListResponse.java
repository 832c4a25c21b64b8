/*
 * Holds an untyped item list with an int count and a lastId string; nothing here keeps count equal
 * to the list size.
 */
package com.solbebex.user_Nb4D15.model;

import java.util.List;

public class ListResponse {

	private int count;
	private List items;
	private String lastId;

	public int getCount() {
		return count;
	}

	public List getItems() {
		return items;
	}

	public String getLastId() {
		return lastId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

}
