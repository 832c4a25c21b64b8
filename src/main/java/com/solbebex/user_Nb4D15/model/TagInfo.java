package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * Tag model. key and seperator are never set by parse; only their setters fill them.
 */
public class TagInfo implements Serializable {
	private String id;
	private int count;
	private String statistics;
	private String tag;

	private String userId;
	private String key;
	private boolean seperator;

	/**
	 * Expects the current token to be the tag's START_OBJECT or VALUE_NULL. Returns null for null
	 * and for an empty object.
	 */
	public static TagInfo parse(JsonParser jp) throws IOException {
		TagInfo tagInfo = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = jp.getCurrentName();
				if (fieldName != null) {
					if (tagInfo == null) {
						tagInfo = new TagInfo();
					}
					if ("tag".equals(fieldName)) {
						jp.nextToken();
						tagInfo.tag = jp.getText();
					} else if ("count".equals(fieldName)) {
						// A null count leaves it 0. The other fields store jp.getText() as is, so
						// a JSON null becomes the text "null".
						JsonToken nextToken = jp.nextToken();
						if (nextToken != JsonToken.VALUE_NULL) {
							tagInfo.count = jp.getIntValue();
						}
					} else if ("id".equals(fieldName)) {
						jp.nextToken();
						tagInfo.id = jp.getText();
					} else if ("userId".equals(fieldName)) {
						jp.nextToken();
						tagInfo.userId = jp.getText();
					} else if ("statistics".equals(fieldName)) {
						jp.nextToken();
						tagInfo.statistics = jp.getText();
					} else {
						// Unknown fields are skipped, nested objects and arrays included.
						jp.skipChildren();
					}
				}
			}

		}
		return tagInfo;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the statistics
	 */
	public String getStatistics() {
		return statistics;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the seperator
	 */
	public boolean isSeperator() {
		return seperator;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param seperator
	 *            the seperator to set
	 */
	public void setSeperator(boolean seperator) {
		this.seperator = seperator;
	}

	/**
	 * @param statistics
	 *            the statistics to set
	 */
	public void setStatistics(String statistics) {
		this.statistics = statistics;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
