// Stand-in for the HTTP client library's ThreadSafeClientConnManager (ch.boye.httpclientandroidlib): holds the limits and aborts open requests on shutdown.
package ch.boye.httpclientandroidlib.impl.conn.tsccm;

import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** HttpURLConnection pools its own connections: the limits are only kept. */
public class ThreadSafeClientConnManager {

	private final Set<HttpRequestBase> open = Collections.newSetFromMap(new WeakHashMap<HttpRequestBase, Boolean>());
	private int maxTotal;
	private int defaultMaxPerRoute;

	public void setMaxTotal(int max) {
		maxTotal = max;
	}

	public void setDefaultMaxPerRoute(int max) {
		defaultMaxPerRoute = max;
	}

	/** Called by the client for each request it executes. */
	public synchronized void opened(HttpRequestBase request) {
		open.add(request);
	}

	/** Called when the response body is closed. */
	public synchronized void released(HttpRequestBase request) {
		open.remove(request);
	}

	/** Aborts every request whose response body is still open. */
	public void shutdown() {
		List<HttpRequestBase> requests;
		synchronized (this) {
			requests = new ArrayList<HttpRequestBase>(open);
			open.clear();
		}
		for (HttpRequestBase request : requests) {
			request.abort();
		}
	}
}
