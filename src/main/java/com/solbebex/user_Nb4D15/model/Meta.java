/*
 * Response metadata holding a status, a request and a msg, with parse reading them from a JSON
 * object.
 */
package com.solbebex.user_Nb4D15.model;

import android.content.Context;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.utils.NumberUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class Meta {
	private int status;
	private String request;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public String getRequest() {
		return request;
	}

	public int getStatus() {
		return status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "Meta [status=" + status + ", request=" + request + ", msg="
				+ msg + "]";
	}

	/**
	 * Returns null for a JSON null. status is read as text and converted by NumberUtils.toInt, so
	 * both "status": 200 and "status": "200" go through the same conversion.
	 */
	public static Meta parse(Context context, JsonParser jp) throws IOException {
		Meta meta = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String key = jp.getCurrentName();
				if (!TextUtils.isEmpty(key)&&meta==null) {
					meta = new Meta();
				}
				if ("status".equals(key)) {
					jp.nextToken();
					meta.setStatus(NumberUtils.toInt(jp.getText()));
				} else if ("request".equals(key)){
					jp.nextToken();
					meta.setRequest(jp.getText());
				} else if ("msg".equals(key)) {
					jp.nextToken();
					meta.setMsg(jp.getText());
				} else {
					// Unlike the other parsers here, this steps onto the value first, so
					// skipChildren skips an unknown key's nested object or array in one pass.
					jp.nextToken();
					jp.skipChildren();
				}
			}
		}
		return meta;
	}

}
