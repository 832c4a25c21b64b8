/*
 * Requests timeline ads with a streaming GET and collects the "ads" array into a list response.
 * getRequest builds the URL once, from getUrlPath (which appends the screen width) under the
 * "/api/v2/" prefix, and keeps it in httpRequest. parseResponse reuses any success object already
 * on the streaming response, so each call feeds the same list object before storing it back.
 */
package com.solbebex.user_Nb4D15.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.AbstractApiCallbacks;
import com.solbebex.user_Nb4D15.api.AbstractStreamingRequest;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.api.RequestParams;
import com.solbebex.user_Nb4D15.api.StreamingApiResponse;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.FeedAdItemInfo;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class FetchTimeLineAdRequest extends AbstractStreamingRequest {

	public FetchTimeLineAdRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks callbacks) {
		super(context, loaderManager, R.id.request_fetch_timeline_ad, callbacks);
	}
	
	@Override
	protected HttpUriRequest buildHttpRequest(ApiHttpClient client, String url, RequestParams params){
		return client.buildGetRequest(url);
	}	
	
	@Override
	protected String getUrlPath(){
		// The width is read when getUrlPath runs. Because getRequest keeps the first request it
		// builds, a later change in screen width does not reach that request.
		return "ad/papavest?width=" + ViewUtils.getScreenWidth(AppContext.getContext());
	}
	
	@Override
	public void parseResponse(String key, JsonParser jp, StreamingApiResponse streamingResponse)
			throws IOException {
		BaseListResponse result = (BaseListResponse) streamingResponse.getSuccessObject();
		if(result == null){
			// On the first call this builds a list response. addItem does nothing, and parseItem
			// turns each element into a FeedAdItemInfo. A parse error is printed, and that element
			// comes back as null.
			result = new BaseListResponse(){

				@Override
				public void addItem(Object item) {
					// no-op
				}

				@Override
				public Object parseItem(JsonParser jp) {
					FeedAdItemInfo ad = null;
					try {
						ad = FeedAdItemInfo.parse(jp);
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return ad;
				}
			};			
		}
		
		// "ads" is the JSON field whose elements are passed one by one to parseItem above.
		result.parseResponse(jp, "ads");
		streamingResponse.setSuccessObject(result);
	}
	
	@Override
	public void load() {
		super.load();
	}

	@Override
	public HttpUriRequest getRequest() {
		// The request is built only on the first call. Later calls return the same object while
		// httpRequest stays set, so later param changes do not alter it.
		if (httpRequest == null) {
			httpRequest = buildHttpRequest(ApiHttpClient.getInstance(context), ApiUrlHelper.buildUrl(getUrlPath(), getHostOption(), getSchemeOption(), "/api/v2/"), getParams());
		}
		return httpRequest;
	}
}
