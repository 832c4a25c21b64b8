// Stand-in for the HTTP client library's HttpRequestBase (ch.boye.httpclientandroidlib): headers and abort for HttpGet/HttpPost, over HttpURLConnection.
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.Header;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class HttpRequestBase implements HttpUriRequest {

	private final URI uri;
	private final List<Header> headers = new ArrayList<Header>();
	private HttpURLConnection connection;
	private boolean aborted;

	protected HttpRequestBase(String uri) {
		this.uri = URI.create(uri);
	}

	@Override
	public URI getURI() {
		return uri;
	}

	@Override
	public synchronized void addHeader(String name, String value) {
		headers.add(new Header(name, value));
	}

	public synchronized Header[] getAllHeaders() {
		return headers.toArray(new Header[headers.size()]);
	}

	/** Called by the client with the connection it opened; throws if the request was aborted already. */
	public synchronized void setConnection(HttpURLConnection connection) throws IOException {
		if (aborted) {
			throw new IOException("Request aborted");
		}
		this.connection = connection;
	}

	/**
	 * Marks the request aborted (its body stream throws from then on) and disconnects. The
	 * disconnect runs on its own thread: HttpURLConnection holds it back while another thread is
	 * blocked reading the body.
	 */
	public void abort() {
		final HttpURLConnection c;
		synchronized (this) {
			if (aborted) {
				return;
			}
			aborted = true;
			c = connection;
			connection = null;
		}
		if (c != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					c.disconnect();
				}
			}, "HttpRequestBase-abort");
			t.setDaemon(true);
			t.start();
		}
	}

	public synchronized boolean isAborted() {
		return aborted;
	}
}
