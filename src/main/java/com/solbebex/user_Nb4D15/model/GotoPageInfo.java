/*
 * Serializable navigation target read from JSON by parse: an int gotoPageName plus param and
 * statistics strings.
 */
package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class GotoPageInfo implements Serializable {

	private int gotoPageName;
	private String param;
	private String statistics;

	/**
	 * Expects the parser on the object's START_OBJECT and returns null for a JSON null or an empty
	 * object. A JSON null under any of the three keys is consumed but not stored, so that field
	 * keeps its default: 0 for gotoPageName and null for the strings. Other keys are skipped.
	 */
	public static GotoPageInfo parse(JsonParser jp) throws IOException {
		GotoPageInfo gotoPageInfo = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String key = jp.getCurrentName();
				if (key != null) {
					if (gotoPageInfo == null) {
						gotoPageInfo = new GotoPageInfo();
					}
					if ("gotoPageName".equals(key)) {
						if (jp.nextToken() != JsonToken.VALUE_NULL) {
							gotoPageInfo.setGotoPageName(jp.getIntValue());
						}
					} else if ("param".equals(key)){
						if (jp.nextToken() != JsonToken.VALUE_NULL){
							gotoPageInfo.setParam(jp.getText());
						}
					} else if ("statistics".equals(key)) {
						if (jp.nextToken() != JsonToken.VALUE_NULL){
							gotoPageInfo.setStatistics(jp.getText());
						}
					} else {
						jp.skipChildren();
					}
				}
			}

		}
		return gotoPageInfo;
	}

	public int getGotoPageName() {
		return gotoPageName;
	}

	public String getParam() {
		return param;
	}


	public String getStatistics() {
		return statistics;
	}

	public void setGotoPageName(int gotoPageName) {
		this.gotoPageName = gotoPageName;
	}

	public void setParam(String param) {
		this.param = param;
	}


	public void setStatistics(String statistics) {
		this.statistics = statistics;
	}

}
