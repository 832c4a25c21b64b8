/*
 * Builds a PostInfo from the JSON tree Jackson passes in. If no feed exists for that post yet, it
 * wraps the post in a post-type FeedInfo and puts it in the FeedStore.
 */
package com.solbebex.user_Nb4D15.service;

import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.utils.Log;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;

class PostDelegateMapper extends DelegateValueMapper {

	final CustomObjectMapper objectMapper;

	private FeedStore feedStore;

	public PostDelegateMapper(CustomObjectMapper codec, CustomObjectMapper mapper,
			CustomObjectMapper objectMapper, Class valueType, FeedStore feedStore) {
		super(valueType, objectMapper);
		this.objectMapper = codec;
		this.feedStore = feedStore;
	}

	@Override
    public Object createUsingDelegate(DeserializationContext ctxt,
        Object delegate) {
		JsonNode node = (JsonNode)delegate;
		Log.debug("PostDelegateMapper", "createUsingDelegate(), jsonNode.toString()="+node.toString());
		final PostInfo post = PostInfo.parseNode(node);
		// A parse that returns null, or a post already known under either key, leaves the store
		// unchanged, so earlier entries are never replaced.
		if (post != null && feedStore.findFeed(post.getId()) == null) {
			FeedInfo feed = new FeedInfo();
			feed.setPost(post);
			feed.setType(FeedInfo.FeedType.FeedTypePost.getValue());			
			// Stored under the bare post id rather than buildKey's "post_" form; findFeed checks
			// the bare id first, so later lookups still find it.
			feedStore.put(post.getId(), feed);
		}
		return post;
	}
}
