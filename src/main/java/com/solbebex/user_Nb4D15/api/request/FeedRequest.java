package com.solbebex.user_Nb4D15.api.request;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * A page of feeds (list key "feeds"), e.g. GET timeline/profile/post?count=20&cursor=c. The
 * first page of a refresh is written to getCacheFile() when setNeedCache(true).
 */
public abstract class FeedRequest extends AbstractListRequest {

	private boolean needCache;
	/** The order asked for; the timeline's path reads its fragment's flag itself. */
	protected boolean asc;

	public FeedRequest(BaseListFragment fragment, int count, AbstractStreamingApiCallbacks callbacks) {
		super(fragment, R.id.request_feed_list, count, callbacks);
	}

	/**
	 * Base, count and cursor, e.g. "timeline/profile/post?count=20&cursor=c".
	 */
	protected String getApiPath() {
		return getBaseUrl() + getFeedCountString() + getNextCursorIdString();
	}

	@Override
	protected String getUrlPath() {
		return getApiPath();
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	@Override
	public boolean isNeedCache() {
		return needCache;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	@Override
	protected String getListKey() {
		return "feeds";
	}

	@Override
	protected Object parseItem(JsonParser jp) throws IOException {
		return FeedInfo.parse(jp);
	}
}
