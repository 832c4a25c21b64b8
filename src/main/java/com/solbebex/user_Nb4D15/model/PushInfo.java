/*
 * Serializable container for one push message: an aps part, a param part, a type string and a
 * version list, each with plain accessors.
 */
package com.solbebex.user_Nb4D15.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushInfo implements Serializable {

	private PushAps aps;

	private PushParam param;

	private String type;

	/**
	 * Raw ArrayList, so its element type is not checked.
	 */
	private ArrayList version;

	/**
	 * Starts as an empty raw HashMap, so it is not null on a new instance.
	 */
	private Map extras = new HashMap();

	public PushAps getAps() {
		return aps;
	}

	public PushParam getParam() {
		return param;
	}

	public String getType() {
		return type;
	}

	public ArrayList getVersion() {
		return version;
	}

	public void setAps(PushAps aps) {
		this.aps = aps;
	}

	public void setParam(PushParam param) {
		this.param = param;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(ArrayList version) {
		this.version = version;
	}

}
