/*
 * Wraps one post taken from the "post" key of a JSON object. parse walks the object's fields,
 * passes that key's value to PostInfo.parse and skips every other key.
 */
package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class PostDetailInfo {

	private PostInfo post;

	public void parse(JsonParser jp) throws JsonParseException, IOException {
		// parse advances onto the object itself, so the caller leaves the parser just before it; a
		// JSON null here leaves post null.
		jp.nextToken();

		if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = jp.getCurrentName();
				if (fieldName != null) {
					if ("post".equals(fieldName)) {
						jp.nextToken();
						post = PostInfo.parse(jp);
					} else {
						jp.skipChildren();
					}
				}

			}

		}
	}

	/**
	 * @return the post
	 */
	public PostInfo getPost() {
		return post;
	}

	/**
	 * @param post
	 *            the post to set
	 */
	public void setPost(PostInfo post) {
		this.post = post;
	}

}
