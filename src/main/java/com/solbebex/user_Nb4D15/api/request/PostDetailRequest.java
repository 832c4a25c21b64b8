/*
 * Fetches one post's details with a GET. loadPost puts the post id into the params and then starts
 * loading. getUrlPath turns the whole param set into a query string after "post", and getRequest
 * builds and keeps the request under the "/api/v2/" prefix. parseResponse fills a PostDetailInfo,
 * and isCacheable returns false so no response is cached.
 */
package com.solbebex.user_Nb4D15.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.AbstractStreamingRequest;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.api.RequestParams;
import com.solbebex.user_Nb4D15.api.StreamingApiResponse;
import com.solbebex.user_Nb4D15.model.PostDetailInfo;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class PostDetailRequest extends AbstractStreamingRequest {

	public PostDetailRequest(Context context, LoaderManager loaderManager, AbstractStreamingApiCallbacks callbacks) {
		super(context, loaderManager, R.id.request_post_detail, callbacks);
	}
	
	private String buildQueryString() {
		// Every param goes into the query, not only the post id, and "?" is prepended whatever the
		// string holds.
		String s = getParams().getParamString();
		return String.format("?%s",s);
	}
	
	@Override
	protected HttpUriRequest buildHttpRequest(ApiHttpClient client, String url, RequestParams params){
		return client.buildGetRequest(url);
	}
	
	public void loadPost(String postId){
		// This has to happen before load, because the URL is derived from the params when the
		// request is built.
		getParams().put("post", postId);
		super.load();
	}	
	
	@Override
	protected String getUrlPath(){
		return "post" + buildQueryString();
	}
	
	@Override
	public void parseResponse(String key, JsonParser jp, StreamingApiResponse streamingResponse) throws IOException {
		PostDetailInfo result = (PostDetailInfo) streamingResponse.getSuccessObject();
		if(result == null){
			result = new PostDetailInfo();
		}
		result.parse(jp);
		streamingResponse.setSuccessObject(result);
	}
	
	@Override
	public boolean isCacheable(ApiResponse response) {
		return false;
	}

	@Override
	public HttpUriRequest getRequest() {
		// Once built, the request is reused while httpRequest stays set, so a later loadPost with
		// another id does not change this URL.
		if (httpRequest == null) {
			httpRequest = buildHttpRequest(ApiHttpClient.getInstance(context), ApiUrlHelper.buildUrl(getUrlPath(), getHostOption(), getSchemeOption(), "/api/v2/"), getParams());
		}
		return httpRequest;
	}

}
