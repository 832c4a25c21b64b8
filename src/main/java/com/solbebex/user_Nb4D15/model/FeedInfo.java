package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a feed list: a post, or the posts a user liked. The JSON keys are the bean names of
 * the getters, so what Jackson writes from this class parse() reads back.
 */
public class FeedInfo implements Serializable {

	public enum FeedType {
		FeedTypePost("post"), FeedTypeLikes("likes");

		private final String value;

		FeedType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String id;
	private String type;
	private long createTime;
	private UserInfo author;
	private PostInfo post;
	private List<PostInfo> likes;
	private String statistics;

	/**
	 * Reads a file shaped like {"response": {"feeds": {"list": [...], "nextCursorId": "c",
	 * "hasMore": true}}, "meta": {...}} (the body a FeedRequest caches). Returns null when the
	 * file is missing or cannot be parsed.
	 */
	public static BaseListResponse loadFromFile(File file) {
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(file);
			JsonParser parser = new JsonFactory().createParser(new BufferedInputStream(fileStream, 8192));
			BaseListResponse response = new BaseListResponse() {
				@Override
				public void addItem(Object item) {
				}

				@Override
				public Object parseItem(JsonParser parser) {
					try {
						return FeedInfo.parse(parser);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
			};
			response.parseResponseBody(parser, "feeds");
			parser.close();
			return response;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static BaseListResponse fromFile(File file) {
		return loadFromFile(file);
	}

	/**
	 * Reads one feed object. The parser may be on its START_OBJECT (a list item) or before it (a
	 * fresh parser). Returns null for a JSON null or an empty object; unknown keys are skipped.
	 */
	public static FeedInfo parse(JsonParser jp) throws IOException {
		if (jp.getCurrentToken() == null) {
			jp.nextToken();
		}
		FeedInfo feed = null;
		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			JsonToken token;
			while ((token = jp.nextToken()) != JsonToken.END_OBJECT && token != null) {
				String key = jp.getCurrentName();
				if (token != JsonToken.FIELD_NAME || key == null) {
					jp.skipChildren();
					continue;
				}
				if (feed == null) {
					feed = new FeedInfo();
				}
				JsonToken value = jp.nextToken();
				if ("id".equals(key)) {
					feed.id = value == JsonToken.VALUE_NULL ? null : jp.getText();
				} else if ("type".equals(key)) {
					feed.type = value == JsonToken.VALUE_NULL ? null : jp.getText();
				} else if ("createTime".equals(key)) {
					feed.createTime = jp.getLongValue();
				} else if ("author".equals(key)) {
					feed.author = UserInfo.fromParser(jp);
				} else if ("post".equals(key)) {
					feed.post = PostInfo.parse(jp);
				} else if ("likes".equals(key)) {
					if (value != JsonToken.VALUE_NULL) {
						feed.likes = new ArrayList<PostInfo>();
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							PostInfo like = PostInfo.parse(jp);
							if (like != null) {
								feed.likes.add(like);
							}
						}
					}
				} else if ("statistics".equals(key)) {
					feed.statistics = value == JsonToken.VALUE_NULL ? null : jp.getText();
				} else {
					jp.skipChildren();
				}
			}
		}
		return feed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getAuthor() {
		return author;
	}

	public void setAuthor(UserInfo author) {
		this.author = author;
	}

	public PostInfo getPost() {
		return post;
	}

	public void setPost(PostInfo post) {
		this.post = post;
	}

	public List<PostInfo> getLikes() {
		return likes;
	}

	public String getStatistics() {
		return statistics;
	}
}
