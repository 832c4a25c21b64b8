/*
 * A concurrent map of FeedInfo, shared through a named system service. Post feeds are keyed as
 * "post_" plus the post id, and other feeds by their own id.
 */
package com.solbebex.user_Nb4D15.service;

import android.content.Context;

import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.utils.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public class FeedStore extends ConcurrentHashMap<String, FeedInfo> {

	public static FeedStore getStore(Context context) {
		FeedStore store = (FeedStore) context.getSystemService("com.solbebex.user_Nb4D15.service.feedstore");
		
		if (store == null) {
			store = (FeedStore) context.getApplicationContext().getSystemService(
					"com.solbebex.user_Nb4D15.service.feedstore");
		}

		if (store == null) {
			throw new IllegalStateException("FeedStore not available");
		}

		return store;
	}

	/**
	 * Tries the raw id first, then the prefixed one: for "42" it checks "42", then "post_42". A
	 * null id returns null at once, because ConcurrentHashMap does not accept null keys.
	 */
	public FeedInfo findFeed(String postId) {
		if (postId == null)
			return null;
		FeedInfo feed = get(postId);
		if (feed == null) {
			feed = get("post_" + postId);
		}

		return feed;
	}

	public void addFeed(FeedInfo feed) {
		if (feed != null)
			put(buildKey(feed), feed);
	}

	/**
	 * Expects a non-null feed. The post branch also needs feed.getPost() to be non-null.
	 */
	public String buildKey(FeedInfo feed) {
		if (StringUtils.isEqual(feed.getType(), FeedInfo.FeedType.FeedTypePost.getValue())) {//帖子
			return "post_" + feed.getPost().getId();
		}
		return feed.getId();
	}
}
