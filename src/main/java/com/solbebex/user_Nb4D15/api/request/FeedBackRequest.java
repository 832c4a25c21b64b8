/*
 * Sends a user's feedback text as a POST to "feedback" and reports the response's meta block as
 * the result. sendFeedback puts the text into the request params before calling load(), so the
 * text is in place when the request is built.
 */
package com.solbebex.user_Nb4D15.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.AbstractApiCallbacks;
import com.solbebex.user_Nb4D15.api.AbstractStreamingRequest;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.RequestParams;
import com.solbebex.user_Nb4D15.api.StreamingApiResponse;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * POST feedback with the form field content. The answer is a meta block only, and that Meta is
 * what the callbacks get on success.
 */
public class FeedBackRequest extends AbstractStreamingRequest {

	public FeedBackRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks callbacks) {
		// Passes this request's loader id, the loader manager and the callbacks on to the base
		// request.
		super(context, loaderManager, R.id.request_feedback, callbacks);
	}

	public void sendFeedback(String content) {
		getParams().put("content", content);
		load();
	}

	@Override
	protected String getUrlPath() {
		return "feedback";
	}

	@Override
	protected HttpUriRequest buildHttpRequest(ApiHttpClient client, String url, RequestParams params) {
		HttpPost post = new HttpPost(url);
		// The params become the POST body rather than part of the URL, so "content" travels as
		// form data.
		post.setEntity(params.getEntity());
		return post;
	}

	@Override
	public void parseResponse(String key, JsonParser jp, StreamingApiResponse streamingResponse) throws IOException {
		// Nothing is read from it.
		jp.nextToken();
		// skipChildren passes over the whole value when it is an object or array and does nothing
		// for a scalar, leaving the parser at the end of that value for the next key.
		jp.skipChildren();
	}

	@Override
	protected Object getSuccessObject(StreamingApiResponse response) {
		// Callbacks receive the response's meta as the success object.
		return response.getMeta();
	}
}
