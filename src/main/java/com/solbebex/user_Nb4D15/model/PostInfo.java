/*
 * Models one post read from JSON, with two ways to build it. parse streams tokens from a Jackson
 * parser and dispatches on each field name, handing nested "at", "externalAt", "tags", "audio" and
 * "author" values to the UserInfo, AtInfo, TagInfo and AudioInfo parsers. parseNode reads the same
 * keys from an already built JsonNode tree through the shared CustomObjectMapper. Both fill the
 * same private fields, which the rest of the class exposes through plain getters and setters. In
 * parse, a field whose key never appears keeps its Java default, except distance, which starts at
 * -1.
 */
package com.solbebex.user_Nb4D15.model;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.solbebex.user_Nb4D15.utils.NumberUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostInfo {

	/**
	 * Left null by parse unless an "at" array is present; an empty array yields an empty list.
	 */
	private List<UserInfo> atList;

	private AudioInfo audio;

	private UserInfo author;

	private int commentCount;

	private String caption;

	private long createTime;

	/**
	 * Starts at -1, so parse without a "distance" key leaves -1 rather than 0; parseNode always
	 * overwrites it.
	 */
	private int distance = -1;

	private boolean favored;

	private String id;

	private String imageLarge;

	private String imageMid;

	private String imageMini;

	private String imageSmall;

	private String imageTiny;
	private String captionEx;

	private int likesCount;

	private int playedCount;

	private String statistics;

	private List<TagInfo> tags;

	private List<AtInfo> externalAt;

	/**
	 * Expects the parser to sit on the post's START_OBJECT or on VALUE_NULL, as PostDetailInfo
	 * arranges by calling nextToken first, and consumes tokens up to the matching END_OBJECT.
	 * Returns null for a JSON null and for an object with no fields, since the instance is only
	 * created once a field name is seen.
	 */
	public static PostInfo parse(JsonParser jp) throws JsonParseException, IOException {
		PostInfo postInfo = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			// Each pass starts on a FIELD_NAME; known branches step onto the value with nextToken
			// and read it, so the next pass lands on the following field.
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = jp.getCurrentName();
				if (fieldName != null) {
					if (postInfo == null) {
						postInfo = new PostInfo();
					}
					// A null "at" leaves atList untouched; otherwise elements are appended, so a
					// repeated "at" key adds to the same list.
					if ("at".equals(fieldName)) {
						if (jp.nextToken() != JsonToken.VALUE_NULL) {
							if (postInfo.atList == null) {
								postInfo.atList = new ArrayList<UserInfo>();
							}
							// Each nextToken moves onto an element's START_OBJECT, and the loop
							// relies on UserInfo.fromParser leaving the parser on that element's
							// END_OBJECT; null results are dropped, so the list may be shorter
							// than the array.
							while (jp.nextToken() != JsonToken.END_ARRAY) {
								UserInfo userInfo = UserInfo.fromParser(jp);
								if (userInfo != null) {
									postInfo.atList.add(userInfo);
								}
							}

						}
					} else if ("externalAt".equals(fieldName)) {
						// The list is created before the null check, so "externalAt": null gives
						// an empty list, while a null "at" or "tags" leaves those lists null.
						if (postInfo.externalAt == null) {
							postInfo.externalAt = new ArrayList<AtInfo>();
						}
						if (jp.nextToken() != JsonToken.VALUE_NULL) {
							while (jp.nextToken() != JsonToken.END_ARRAY) {
								AtInfo atInfo = AtInfo.parse(jp);
								if (atInfo != null) {
									postInfo.externalAt.add(atInfo);
								}
							}
						}
					} else if ("tags".equals(fieldName)) {
						if (JsonToken.VALUE_NULL != jp.nextToken()) {
							if (postInfo.tags == null) {
								postInfo.tags = new ArrayList<TagInfo>();
							}
							// Same element loop as for "at", relying on TagInfo.parse to stop on
							// each tag's END_OBJECT.
							while (jp.nextToken() != JsonToken.END_ARRAY) {
								TagInfo tagInfo = TagInfo.parse(jp);
								if (tagInfo != null) {
									postInfo.tags.add(tagInfo);
								}
							}
						}
					} else if ("id".equals(fieldName)) {
						// Scalars are read with getText, so a JSON number here becomes its text,
						// e.g. 42 becomes "42".
						jp.nextToken();
						postInfo.id = jp.getText();
					} else if ("audio".equals(fieldName)) {
						jp.nextToken();
						// AudioInfo.parse starts on the audio object's first token; the result is
						// then marked with setPost(true).
						postInfo.audio = AudioInfo.parse(jp);
						postInfo.audio.setPost(true);
					} else if ("author".equals(fieldName)) {
						jp.nextToken();
						postInfo.author = UserInfo.fromParser(jp);
					} else if ("commentsCount".equals(fieldName)) {
						jp.nextToken();
						// getIntValue needs a numeric token; a quoted number here makes Jackson
						// throw.
						postInfo.commentCount = jp.getIntValue();
					} else if ("createTime".equals(fieldName)) {
						jp.nextToken();
						postInfo.createTime = jp.getLongValue();
					} else if ("distance".equals(fieldName)) {
						jp.nextToken();
						postInfo.distance = jp.getIntValue();
					} else if ("favored".equals(fieldName)) {
						jp.nextToken();
						postInfo.favored = jp.getBooleanValue();
					} else if ("imageLarge".equals(fieldName)) {
						jp.nextToken();
						postInfo.imageLarge = jp.getText();
					} else if ("imageMid".equals(fieldName)) {
						jp.nextToken();
						postInfo.imageMid = jp.getText();
					} else if ("imageSmall".equals(fieldName)) {
						jp.nextToken();
						postInfo.imageSmall = jp.getText();
					} else if ("imageMini".equals(fieldName)) {
						jp.nextToken();
						postInfo.imageMini = jp.getText();
					} else if ("imageTiny".equals(fieldName)) {
						jp.nextToken();
						postInfo.imageTiny = jp.getText();
					} else if ("likesCount".equals(fieldName)) {
						jp.nextToken();
						postInfo.likesCount = jp.getIntValue();
					} else if ("playedCount".equals(fieldName)) {
						jp.nextToken();
						postInfo.playedCount = jp.getIntValue();
					} else if ("caption".equals(fieldName)) {
						// The VALUE_NULL check keeps caption null, because getText on a null token
						// returns the text "null".
						JsonToken captionToken = jp.nextToken();
						if (captionToken != JsonToken.VALUE_NULL) {
							postInfo.caption = jp.getText();
						}
					} else if ("captionEx".equals(fieldName)) {
						JsonToken captionExToken = jp.nextToken();
						if (captionExToken != JsonToken.VALUE_NULL) {
							postInfo.captionEx = jp.getText();
						}
					} else if ("statistics".equals(fieldName)) {
						JsonToken statisticsToken = jp.nextToken();
						if (statisticsToken != JsonToken.VALUE_NULL) {
							// Goes through setStatistics, which only assigns the field, so it
							// matches the direct assignments above.
							postInfo.setStatistics(jp.getText());
						}
					} else {
						// On the bare field name skipChildren does nothing; the next pass lands on
						// the value, which still reports this field name, so a nested object or
						// array is skipped there and a scalar just passes.
						jp.skipChildren();
					}
				}
			}

		}

		return postInfo;
	}

	/**
	 * Builds a post from a parsed tree instead of a token stream, fetching the shared mapper from
	 * AppContext for each nested value. Unlike parse, it always returns an instance. It needs
	 * every scalar key except "statistics" to exist, because get on a missing key yields null and
	 * asText would then throw a NullPointerException.
	 */
	public static PostInfo parseNode(JsonNode jsonNode) {
		PostInfo postInfo = new PostInfo();

		postInfo.atList = CustomObjectMapper.getMapper(AppContext.getContext()).readArrayList(jsonNode.get("at"), UserInfo.class);
		postInfo.externalAt = CustomObjectMapper.getMapper(AppContext.getContext()).readArrayList(jsonNode.get("externalAt"), AtInfo.class);
		postInfo.tags = CustomObjectMapper.getMapper(AppContext.getContext()).readArrayList(jsonNode.get("tags"), TagInfo.class);

		try {
			// A failure converting "audio" or "author" is printed and leaves that field null,
			// while the rest of the post is still filled.
			postInfo.audio = CustomObjectMapper.getMapper(AppContext.getContext()).treeToValue(jsonNode.get("audio"), AudioInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			postInfo.author = CustomObjectMapper.getMapper(AppContext.getContext()).treeToValue(jsonNode.get("author"), UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Counts and times go through asText and NumberUtils, so a JSON number and its quoted form
		// give the same input string, e.g. 5 and "5" both pass "5".
		postInfo.commentCount = NumberUtils.toInt(jsonNode.get("commentsCount").asText());
		postInfo.createTime = NumberUtils.toLong(jsonNode.get("createTime").asText());
		postInfo.distance = NumberUtils.toInt(jsonNode.get("distance").asText());
		postInfo.favored = jsonNode.get("favored").asBoolean();
		postInfo.id = jsonNode.get("id").asText();
		postInfo.imageLarge = jsonNode.get("imageLarge").asText();
		postInfo.imageMid = jsonNode.get("imageMid").asText();
		postInfo.imageSmall = jsonNode.get("imageSmall").asText();
		postInfo.imageMini = jsonNode.get("imageMini").asText();
		postInfo.imageTiny = jsonNode.get("imageTiny").asText();
		postInfo.likesCount = NumberUtils.toInt(jsonNode.get("likesCount").asText());
		postInfo.playedCount = NumberUtils.toInt(jsonNode.get("playedCount").asText());
		// isNull guards against asText turning a JSON null into the text "null".
		if (!jsonNode.get("caption").isNull()) {
			postInfo.caption = jsonNode.get("caption").asText();
		}
		if (!jsonNode.get("captionEx").isNull()) {
			postInfo.captionEx = jsonNode.get("captionEx").asText();
		}
		// statistics alone is checked for absence as well as null, so a node without it leaves the
		// field null.
		if (jsonNode.get("statistics") != null && !jsonNode.get("statistics").isNull()) {
			postInfo.statistics = jsonNode.get("statistics").asText();
		}

		return postInfo;
	}

	/**
	 * @return the atList
	 */
	public List<UserInfo> getAtList() {
		return atList;
	}

	/**
	 * @return the audio
	 */
	public AudioInfo getAudio() {
		return audio;
	}

	/**
	 * @return the author
	 */
	public UserInfo getAuthor() {
		return author;
	}

	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * @return the captionEx
	 */
	public String getCaptionEx() {
		return captionEx;
	}

	/**
	 * @return the commentCount
	 */
	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @return the externalAt
	 */
	public List<AtInfo> getExternalAt() {
		return externalAt;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the imageLarge
	 */
	public String getImageLarge() {
		return imageLarge;
	}

	/**
	 * @return the imageMid
	 */
	public String getImageMid() {
		return imageMid;
	}

	/**
	 * @return the imageMini
	 */
	public String getImageMini() {
		return imageMini;
	}

	/**
	 * @return the imageSmall
	 */
	public String getImageSmall() {
		return imageSmall;
	}

	/**
	 * @return the imageTiny
	 */
	public String getImageTiny() {
		return imageTiny;
	}

	/**
	 * @return the likesCount
	 */
	public int getLikesCount() {
		return likesCount;
	}

	/**
	 * @return the playedCount
	 */
	public int getPlayedCount() {
		return playedCount;
	}

	/**
	 * @return the statistics
	 */
	public String getStatistics() {
		return statistics;
	}

	/**
	 * @return the tags
	 */
	public List<TagInfo> getTags() {
		return tags;
	}

	/**
	 * @return the favored
	 */
	public boolean isFavored() {
		return favored;
	}

	/**
	 * @param atList
	 *            the atList to set
	 */
	public void setAtList(List<UserInfo> atList) {
		this.atList = atList;
	}

	/**
	 * @param audio
	 *            the audio to set
	 */
	public void setAudio(AudioInfo audio) {
		this.audio = audio;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(UserInfo author) {
		this.author = author;
	}

	/**
	 * @param caption
	 *            the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * @param captionEx
	 *            the captionEx to set
	 */
	public void setCaptionEx(String captionEx) {
		this.captionEx = captionEx;
	}

	/**
	 * @param commentCount
	 *            the commentCount to set
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * @param externalAt
	 *            the externalAt to set
	 */
	public void setExternalAt(List<AtInfo> externalAt) {
		this.externalAt = externalAt;
	}

	/**
	 * @param favored
	 *            the favored to set
	 */
	public void setFavored(boolean favored) {
		this.favored = favored;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param imageLarge
	 *            the imageLarge to set
	 */
	public void setImageLarge(String imageLarge) {
		this.imageLarge = imageLarge;
	}

	/**
	 * @param imageMid
	 *            the imageMid to set
	 */
	public void setImageMid(String imageMid) {
		this.imageMid = imageMid;
	}

	/**
	 * @param imageMini
	 *            the imageMini to set
	 */
	public void setImageMini(String imageMini) {
		this.imageMini = imageMini;
	}

	/**
	 * @param imageSmall
	 *            the imageSmall to set
	 */
	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	/**
	 * @param imageTiny
	 *            the imageTiny to set
	 */
	public void setImageTiny(String imageTiny) {
		this.imageTiny = imageTiny;
	}

	/**
	 * @param likesCount
	 *            the likesCount to set
	 */
	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	/**
	 * @param playedCount
	 *            the playedCount to set
	 */
	public void setPlayedCount(int playedCount) {
		this.playedCount = playedCount;
	}

	/**
	 * @param statistics
	 *            the statistics to set
	 */
	public void setStatistics(String statistics) {
		this.statistics = statistics;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(List<TagInfo> tags) {
		this.tags = tags;
	}

}
