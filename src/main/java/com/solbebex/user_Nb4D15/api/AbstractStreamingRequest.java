package com.solbebex.user_Nb4D15.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import com.solbebex.user_Nb4D15.model.Meta;
import com.solbebex.user_Nb4D15.utils.Log;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A request whose HTTP exchange runs in a Loader of the given LoaderManager, under the given id.
 * The body, {"response": ..., "meta": {...}}, is parsed as a stream: "meta" here, "response" by
 * parseResponse. The callbacks are called on the main thread.
 */
public abstract class AbstractStreamingRequest {

	private static final String TAG = "AbstractStreamingRequest";

	protected Context context;
	protected HttpUriRequest httpRequest;
	private final LoaderManager loaderManager;
	private final int requestId;
	private final AbstractApiCallbacks callbacks;
	private RequestParams params;

	public AbstractStreamingRequest(Context context, LoaderManager loaderManager, int requestId,
			AbstractApiCallbacks callbacks) {
		this.context = context;
		this.loaderManager = loaderManager;
		this.requestId = requestId;
		this.callbacks = callbacks;
	}

	/**
	 * The path after the prefix, with its query if any, e.g. "post?post=42".
	 */
	protected abstract String getUrlPath();

	/**
	 * Parses the value of the top-level key; the parser is on that key's FIELD_NAME and must be
	 * left on the value's last token.
	 */
	public abstract void parseResponse(String key, JsonParser jp, StreamingApiResponse streamingResponse)
			throws IOException;

	/**
	 * A GET of the url, with the params (if any) as its query.
	 */
	protected HttpUriRequest buildHttpRequest(ApiHttpClient client, String url, RequestParams params) {
		String query = params.getParamString();
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return client.buildGetRequest(url);
	}

	/**
	 * Built anew on each call, from the current path and params.
	 */
	public HttpUriRequest getRequest() {
		return buildHttpRequest(ApiHttpClient.getInstance(context),
				ApiUrlHelper.buildUrl(getUrlPath(), getHostOption(), getSchemeOption(), "/api/v2/"), getParams());
	}

	protected boolean getHostOption() {
		return false;
	}

	protected boolean getSchemeOption() {
		return true;
	}

	public RequestParams getParams() {
		if (params == null) {
			params = new RequestParams();
		}
		return params;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Only a successful answer is cached by default.
	 */
	public boolean isCacheable(ApiResponse response) {
		return response.isSuccess();
	}

	public boolean isNeedCache() {
		return false;
	}

	/**
	 * Where the raw body of a cacheable answer is written when isNeedCache(); null: nowhere.
	 */
	public File getCacheFile() {
		return null;
	}

	/**
	 * What onResult gets on success: what parseResponse stored.
	 */
	protected Object getSuccessObject(StreamingApiResponse response) {
		return response.getSuccessObject();
	}

	/**
	 * Starts the request: onStart and onRequestStart at once, the rest when the answer is in. A
	 * load of this id still running is dropped, so a second load() fetches again.
	 */
	public void load() {
		final HttpUriRequest request = getRequest();
		// Whether to cache is decided now: the flags may change for the next load.
		final boolean needCache = isNeedCache();
		callbacks.onStart();
		if (callbacks instanceof AbstractStreamingApiCallbacks) {
			((AbstractStreamingApiCallbacks) callbacks).onRequestStart();
		}
		loaderManager.restartLoader(requestId, null, new LoaderManager.LoaderCallbacks<StreamingApiResponse>() {

			@Override
			public Loader<StreamingApiResponse> onCreateLoader(int id, Bundle args) {
				return new RequestLoader(AbstractStreamingRequest.this, request, needCache);
			}

			@Override
			public void onLoadFinished(Loader<StreamingApiResponse> loader, StreamingApiResponse response) {
				// Destroyed first, so the answer is not delivered again when the loaders restart,
				// and a load() from a callback starts a new loader.
				loaderManager.destroyLoader(loader.getId());
				deliver(response);
			}

			@Override
			public void onLoaderReset(Loader<StreamingApiResponse> loader) {
			}
		});
	}

	private void deliver(StreamingApiResponse response) {
		AbstractStreamingApiCallbacks streamingCallbacks = callbacks instanceof AbstractStreamingApiCallbacks
				? (AbstractStreamingApiCallbacks) callbacks : null;
		if (response.isSuccess()) {
			callbacks.onResult(getSuccessObject(response));
		} else {
			callbacks.onError(response);
			if (streamingCallbacks != null) {
				streamingCallbacks.onRequestFail(response);
			}
		}
		if (streamingCallbacks != null) {
			streamingCallbacks.onApiResponse(response);
			streamingCallbacks.onRequestFinished();
		}
		callbacks.onFinish();
	}

	/**
	 * Runs on the loader's thread. A failed exchange or an unreadable body gives a response
	 * with status 0 (or the HTTP error status).
	 */
	private StreamingApiResponse perform(HttpUriRequest request, boolean needCache) {
		int httpStatus = 0;
		try {
			HttpResponse httpResponse = ApiHttpClient.getInstance(context).execute(request);
			httpStatus = httpResponse.getStatusLine().getStatusCode();
			byte[] body = readBody(httpResponse.getEntity());
			StreamingApiResponse response = new StreamingApiResponse(httpStatus);
			parseBody(body, response);
			if (needCache && isCacheable(response) && getCacheFile() != null) {
				writeCache(body, getCacheFile());
			}
			return response;
		} catch (IOException e) {
			Log.debug(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
			return new StreamingApiResponse(httpStatus >= 200 && httpStatus < 300 ? 0 : httpStatus);
		}
	}

	private static byte[] readBody(HttpEntity entity) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = entity.getContent();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return body.toByteArray();
	}

	private void parseBody(byte[] body, StreamingApiResponse response) throws IOException {
		JsonParser jp = new JsonFactory().createParser(body);
		try {
			if (jp.nextToken() != JsonToken.START_OBJECT) {
				throw new JsonParseException(jp, "The body is not a JSON object");
			}
			while (jp.nextToken() == JsonToken.FIELD_NAME) {
				String key = jp.getCurrentName();
				if ("meta".equals(key)) {
					jp.nextToken();
					Meta meta = Meta.parse(context, jp);
					response.setMeta(meta);
				} else if ("response".equals(key)) {
					parseResponse(key, jp, response);
				} else {
					jp.nextToken();
					jp.skipChildren();
				}
			}
		} finally {
			jp.close();
		}
	}

	private static void writeCache(byte[] body, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(body);
		} catch (IOException e) {
			Log.debug(TAG, "writing " + file + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Keeps its answer and delivers it again when started; it is reset when destroyed. (A
	 * LoaderManager takes no inner class, hence static.)
	 */
	private static class RequestLoader extends AsyncTaskLoader<StreamingApiResponse> {

		private final AbstractStreamingRequest owner;
		private final HttpUriRequest request;
		private final boolean needCache;
		private StreamingApiResponse response;

		RequestLoader(AbstractStreamingRequest owner, HttpUriRequest request, boolean needCache) {
			super(owner.context);
			this.owner = owner;
			this.request = request;
			this.needCache = needCache;
		}

		@Override
		public StreamingApiResponse loadInBackground() {
			return owner.perform(request, needCache);
		}

		@Override
		public void deliverResult(StreamingApiResponse data) {
			response = data;
			if (isStarted()) {
				super.deliverResult(data);
			}
		}

		@Override
		protected void onStartLoading() {
			if (response != null) {
				deliverResult(response);
			} else {
				forceLoad();
			}
		}

		@Override
		protected void onReset() {
			super.onReset();
			response = null;
		}
	}
}
