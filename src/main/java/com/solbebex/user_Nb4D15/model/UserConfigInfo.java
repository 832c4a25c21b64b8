/*
 * Reads a user's two settings, an int and a boolean, from a JSON object keyed
 * "private_message_setting" and "post_tagged". parse walks the object's tokens one field at a
 * time, and the accessors keep the keys' underscore names.
 */
package com.solbebex.user_Nb4D15.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class UserConfigInfo implements Serializable {

	private int privateMessageSetting;

	private boolean postTagged;

	/**
	 * Expects the parser on the object's start token or on VALUE_NULL; returns null for a JSON
	 * null or an object with no named fields.
	 */
	public static UserConfigInfo parse(JsonParser jp) throws JsonParseException, IOException {
		UserConfigInfo userConfigInfo = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = jp.getCurrentName();
				if (!TextUtils.isEmpty(fieldName)) {
					if (userConfigInfo == null) {
						userConfigInfo = new UserConfigInfo();
					}
				}
				// A match implies a non-empty name, so the instance already exists whenever a
				// value is stored.
				if ("private_message_setting".equals(fieldName)) {
					jp.nextToken();
					userConfigInfo.privateMessageSetting = jp.getIntValue();
				} else if ("post_tagged".equals(fieldName)) {
					jp.nextToken();
					userConfigInfo.postTagged = jp.getBooleanValue();
				} else {
					// Unknown fields are skipped; on a bare name this does nothing, and a nested
					// value is skipped on the next pass, when its token still reports the field
					// name.
					jp.skipChildren();
				}

			}

		}
		return userConfigInfo;
	}

	/**
	 * @return the post_tagged
	 */
	public boolean getPost_tagged() {
		return postTagged;
	}

	/**
	 * @return the private_message_setting
	 */
	public int getPrivate_message_setting() {
		return privateMessageSetting;
	}

	/**
	 * @param post_tagged
	 *            the post_tagged to set
	 */
	public void setPost_tagged(boolean post_tagged) {
		this.postTagged = post_tagged;
	}

	/**
	 * @param private_message_setting
	 *            the private_message_setting to set
	 */
	public void setPrivate_message_setting(int private_message_setting) {
		this.privateMessageSetting = private_message_setting;
	}

}
