package com.solbebex.user_Nb4D15.api.request;

import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.AbstractStreamingRequest;
import com.solbebex.user_Nb4D15.api.StreamingApiResponse;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A page of a list fragment's cursor-paged list, run in the fragment's LoaderManager. The page
 * size is count (0: the fragment's page size); the cursor is the fragment's next cursor id,
 * unless the list is to be cleared (first page).
 */
abstract class AbstractListRequest extends AbstractStreamingRequest {

	private final BaseListFragment fragment;
	private final int count;
	private boolean clearOnAdd;

	AbstractListRequest(BaseListFragment fragment, int requestId, int count, AbstractStreamingApiCallbacks callbacks) {
		super(fragment.getActivity(), fragment.getLoaderManager(), requestId, callbacks);
		this.fragment = fragment;
		this.count = count;
	}

	/**
	 * The list's path, e.g. "comments".
	 */
	protected abstract String getBaseUrl();

	/**
	 * The key of the list in "response", e.g. "comments".
	 */
	protected abstract String getListKey();

	/**
	 * One list item; the parser is on its first token and must be left on its last.
	 */
	protected abstract Object parseItem(JsonParser jp) throws IOException;

	public void setClearOnAdd(boolean clearOnAdd) {
		this.clearOnAdd = clearOnAdd;
	}

	/**
	 * "?count=20" (carries the "?": the query goes on with "&").
	 */
	protected String getFeedCountString() {
		return "?count=" + (count > 0 ? count : fragment.getListPerPageCount());
	}

	/**
	 * "&cursor=<next cursor id>", or "" for a first page or when there is no cursor.
	 */
	protected String getNextCursorIdString() {
		String cursor = fragment.getNextCursorId();
		if (clearOnAdd || cursor == null || cursor.length() == 0) {
			return "";
		}
		try {
			return "&cursor=" + URLEncoder.encode(cursor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void perform() {
		load();
	}

	@Override
	public void parseResponse(String key, JsonParser jp, StreamingApiResponse streamingResponse) throws IOException {
		BaseListResponse result = new BaseListResponse() {

			@Override
			public void addItem(Object item) {
			}

			@Override
			public Object parseItem(JsonParser parser) {
				try {
					return AbstractListRequest.this.parseItem(parser);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		result.parseResponse(jp, getListKey());
		streamingResponse.setSuccessObject(result);
	}
}
