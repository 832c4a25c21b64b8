package com.solbebex.user_Nb4D15.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.service.AuthHelper;
import com.solbebex.user_Nb4D15.utils.Log;

import java.io.IOException;

/**
 * The app's HTTP client for the API, registered by MyApplication as a system service. It sends
 * the kept cookies with every request and keeps those the answers set.
 */
public class ApiHttpClient {

	private static final String TAG = "ApiHttpClient";

	private final PersistentCookieStore cookieStore;
	private final DefaultHttpClient httpClient;

	public ApiHttpClient(PersistentCookieStore cookieStore) {
		this.cookieStore = cookieStore;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager();
		connectionManager.setDefaultMaxPerRoute(10);
		connectionManager.setMaxTotal(10);
		httpClient = new DefaultHttpClient(connectionManager, params);
	}

	public static ApiHttpClient getInstance(Context context) {
		ApiHttpClient client = (ApiHttpClient) context.getSystemService("com.solbebex.user_Nb4D15.api.ApiHttpClient");

		if (client == null) {
			client = (ApiHttpClient) context.getApplicationContext().getSystemService(
					"com.solbebex.user_Nb4D15.api.ApiHttpClient");
		}

		if (client == null) {
			throw new IllegalStateException("ApiHttpClient not available");
		}

		return client;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * True when a network is connected and can carry data.
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when a network is connected or about to be.
	 */
	public boolean isOnline() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * The app has no login: the user is known as soon as AuthHelper has the user id.
	 */
	public boolean isLoggedIn() {
		return AuthHelper.getUserId() != null;
	}

	/**
	 * Called when a network comes up. Nothing is kept per network: every request opens its own
	 * connection, so there is nothing to reset.
	 */
	public void onNetworkConnected() {
		Log.debug(TAG, "onNetworkConnected(), isNetworkAvailable()=" + isNetworkAvailable());
	}

	public HttpUriRequest buildGetRequest(String url) {
		return new HttpGet(url);
	}

	/**
	 * Sends the request with the kept cookies (unless it carries a Cookie header already) and
	 * keeps the cookies the answer sets. Error statuses come back as responses.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		String cookie = cookieStore.getCookieHeader();
		if (cookie != null && !hasCookieHeader(request)) {
			request.addHeader("Cookie", cookie);
		}
		HttpResponse response = httpClient.execute(request);
		for (Header header : response.getAllHeaders()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				cookieStore.addCookie(header.getValue());
			}
		}
		return response;
	}

	private static boolean hasCookieHeader(HttpUriRequest request) {
		if (request instanceof HttpRequestBase) {
			for (Header header : ((HttpRequestBase) request).getAllHeaders()) {
				if ("Cookie".equalsIgnoreCase(header.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * GET with the params as query string. Returns null when no answer could be read.
	 */
	public HttpResponse request(String url, RequestParams params) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return executeQuietly(buildGetRequest(url));
	}

	/**
	 * POST of the params as a form (multipart when they hold a stream). Returns null when no
	 * answer could be read.
	 */
	public HttpResponse post(String url, RequestParams params) {
		HttpPost post = new HttpPost(url);
		post.setEntity((params == null ? new RequestParams() : params).getEntity());
		return executeQuietly(post);
	}

	private HttpResponse executeQuietly(HttpUriRequest request) {
		try {
			return execute(request);
		} catch (IOException e) {
			Log.debug(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
			return null;
		}
	}
}
