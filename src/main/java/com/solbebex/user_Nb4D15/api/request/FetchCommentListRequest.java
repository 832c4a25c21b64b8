package com.solbebex.user_Nb4D15.api.request;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.CommentInfo;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * A page of a post's comments (list key "comments"), e.g.
 * GET comments?count=20&cursor=c&post=42, the post given by getExtraQuery().
 */
public abstract class FetchCommentListRequest extends AbstractListRequest {

	public FetchCommentListRequest(BaseListFragment fragment, int count, AbstractStreamingApiCallbacks callbacks) {
		super(fragment, R.id.request_comment_list, count, callbacks);
	}

	/**
	 * The rest of the query, e.g. "&post=42".
	 */
	protected abstract String getExtraQuery();

	@Override
	protected String getUrlPath() {
		return getBaseUrl() + getFeedCountString() + getNextCursorIdString() + getExtraQuery();
	}

	@Override
	protected String getListKey() {
		return "comments";
	}

	@Override
	protected Object parseItem(JsonParser jp) throws IOException {
		return CommentInfo.parse(jp);
	}
}
