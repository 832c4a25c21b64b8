/*
 * Serializable result of a cursor-paged list: its items, a nextCursorId string and a hasMore flag.
 * BaseListResponse.parseList fills it from JSON.
 */
package com.solbebex.user_Nb4D15.model;

import java.io.Serializable;
import java.util.List;

public class LooseListResponse implements Serializable{

	private boolean hasMore;
	/**
	 * Holds the items in the order parseItem returned them; it is untyped.
	 */
	private List list;
	private String nextCursorId;
	
	public boolean getHasMore() {
		return hasMore;
	}

	public List getList() {
		return list;
	}

	public String getNextCursorId() {
		return nextCursorId;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setNextCursorId(String nextCursorId) {
		this.nextCursorId = nextCursorId;
	}
	
	
}
