/*
 * Holds the data for one list entry. parse reads id, name, type, avatar, nickname and avatarSmall
 * from JSON, while selected, seperator and seperatorText never come from JSON and change only
 * through their setters.
 */
package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class AtInfo implements Serializable {
	private String id;
	private String name;
	private String type;
	private String avatar;
	private String nickname;
	private String avatarSmall;
	private boolean seperator;

	/**
	 * Expects the parser on the object's START_OBJECT, or on VALUE_NULL, which yields null. The
	 * instance is created at the first field name, so an empty object also yields null. Any other
	 * key is ignored, and a nested value under it is skipped whole. A JSON null leaves its field null.
	 */
	public static AtInfo parse(JsonParser jp) throws IOException {
		AtInfo atInfo = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return atInfo;
		}

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName != null) {
				if (atInfo == null) {
					atInfo = new AtInfo();
				}
				if ("id".equals(fieldName)) {
					jp.nextToken();
					atInfo.id = jp.getValueAsString();
				} else if ("name".equals(fieldName)) {
					jp.nextToken();
					atInfo.name = jp.getValueAsString();
				} else if ("type".equals(fieldName)) {
					jp.nextToken();
					atInfo.type = jp.getValueAsString();
				} else if ("avatar".equals(fieldName)) {
					jp.nextToken();
					atInfo.avatar = jp.getValueAsString();
				} else if ("nickname".equals(fieldName)) {
					jp.nextToken();
					atInfo.nickname = jp.getValueAsString();
				} else if ("avatarSmall".equals(fieldName)) {
					jp.nextToken();
					atInfo.avatarSmall = jp.getValueAsString();
				} else {
					// For an unknown key this branch runs twice: first on the FIELD_NAME token,
					// where skipChildren does nothing, then on the value token, where
					// getCurrentName still returns the key and skipChildren jumps past a nested
					// object or array to its closing token.
					jp.skipChildren();
				}
			}
		}
		return atInfo;
	}

	public String getAvatar() {
		// Falls back to avatarSmall only when avatar is null; an empty avatar string is returned
		// as it is.
		return avatar != null ? avatar : avatarSmall;
	}

	public String getAvatarSmall() {
		return avatarSmall;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSeperatorText() {
		return seperatorText;
	}

	public String getType() {
		return type;
	}

	/**
	 * Neither field is filled by parse; they start as false and null.
	 */
	private boolean selected;
	private String seperatorText;

	public boolean getSelected() {
		return selected;
	}

	public boolean isSeperator() {
		return seperator;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatarSmall(String avatarSmall) {
		this.avatarSmall = avatarSmall;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSeperator(boolean seperator) {
		this.seperator = seperator;
	}

	public void setSeperatorText(String seperatorText) {
		this.seperatorText = seperatorText;
	}

	public void setType(String type) {
		this.type = type;
	}

}
