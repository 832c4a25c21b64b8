/*
 * Comment model read from one JSON object by the static parse. It maps "id", "type", "comment" and
 * "commentTime" onto fields, hands the nested "audio" object to AudioInfo.parse, and hands
 * "author" and each entry of the "at" array to UserInfo.fromParser. CommentType pairs two
 * constants with their string forms.
 */
package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommentInfo {

	/**
	 * Raw list of UserInfo entries; stays null until an "at" key is read, and is empty for "at":
	 * null.
	 */
	private List atList;
	private AudioInfo audio;
	private String comment;
	private UserInfo author;
	private long commentTime;
	private String id;
	private String type;

	/**
	 * Expects the parser on the comment's START_OBJECT and leaves it on its END_OBJECT. It returns
	 * null for a JSON null and also for an empty object, because an instance is only created on
	 * the first key.
	 */
	public static CommentInfo parse(JsonParser jp) throws JsonParseException, IOException {
		CommentInfo commentInfo = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String key = jp.getCurrentName();
				if (key != null) {
					if (commentInfo == null) {
						commentInfo = new CommentInfo();
					}
					if ("id".equals(key)) {
						jp.nextToken();
						commentInfo.id = jp.getText();
					} else if ("audio".equals(key)) {
						jp.nextToken();
						commentInfo.audio = AudioInfo.parse(jp);
					} else if ("author".equals(key)) {
						jp.nextToken();
						commentInfo.author = UserInfo.fromParser(jp);
					} else if ("commentTime".equals(key)) {
						jp.nextToken();
						// Read as a long, so "commentTime": 1500 stores 1500.
						commentInfo.commentTime = jp.getLongValue();
					} else if ("type".equals(key)) {
						jp.nextToken();
						commentInfo.type = jp.getText();
					} else if ("at".equals(key)) {
						// "at" is an array of users, or JSON null for none. Entries are appended to
						// any existing list, so a repeated "at" key merges both arrays, and null
						// users are skipped.
						jp.nextToken();
						if (commentInfo.atList == null) {
							commentInfo.atList = new ArrayList();
						}
						while (jp.getCurrentToken() != JsonToken.VALUE_NULL && jp.nextToken() != JsonToken.END_ARRAY) {
							UserInfo userInfo = UserInfo.fromParser(jp);
							if (userInfo != null) {
								commentInfo.atList.add(userInfo);
							}
						}
					} else if ("comment".equals(key)){
						jp.nextToken();
						commentInfo.comment = jp.getText();
					} else {
						// Unknown keys are passed over, including a nested object or array under
						// them.
						jp.skipChildren();
					}
				}
			}
		}
		return commentInfo;
	}

	public List getAtList() {
		return atList;
	}

	public AudioInfo getAudio() {
		return audio;
	}

	public UserInfo getAuthor() {
		return author;
	}


	public String getComment() {
		return comment;
	}

	public long getCommentTime() {
		return commentTime;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setAtList(List atList) {
		this.atList = atList;
	}


	public void setAudio(AudioInfo audio) {
		this.audio = audio;
	}

	public void setAuthor(UserInfo author) {
		this.author = author;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Each constant carries the string that getValue returns: "AUDIO" or "TEXT".
	 */
	public enum CommentType {

		CommentTypeAUDIO("AUDIO"),
		CommentTypeTEXT("TEXT");

		private String value;


		CommentType(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}
}
