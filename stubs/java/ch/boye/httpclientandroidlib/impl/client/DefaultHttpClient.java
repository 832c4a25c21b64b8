// Stand-in for the HTTP client library's DefaultHttpClient (ch.boye.httpclientandroidlib): only the members this app calls, over HttpURLConnection.
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class DefaultHttpClient implements HttpClient {

	/**
	 * The manager here only records which requests still have an open body. Connections come from
	 * HttpURLConnection, not from the library's connection pool.
	 */
	private final ThreadSafeClientConnManager connectionManager;
	private final HttpParams params;

	public DefaultHttpClient(ThreadSafeClientConnManager connectionManager, HttpParams params) {
		this.connectionManager = connectionManager;
		this.params = params;
	}

	public ThreadSafeClientConnManager getConnectionManager() {
		return connectionManager;
	}

	@Override
	public HttpParams getParams() {
		return params;
	}

	/**
	 * Sends the request and reads the status and headers; the body stays on the wire for the
	 * entity. Redirects are followed for GET only (a redirected POST comes back as it is).
	 */
	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		URI uri = request.getURI();
		String scheme = uri.getScheme();
		if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			throw new ClientProtocolException("Not an http(s) URI: " + uri);
		}
		HttpRequestBase base = (HttpRequestBase) request;

		Object proxyHost = params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
		HttpURLConnection conn;
		if (proxyHost instanceof HttpHost) {
			HttpHost host = (HttpHost) proxyHost;
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.getHostName(),
					host.getPort() < 0 ? 80 : host.getPort()));
			conn = (HttpURLConnection) uri.toURL().openConnection(proxy);
		} else {
			conn = (HttpURLConnection) uri.toURL().openConnection();
		}
		base.setConnection(conn);
		conn.setRequestMethod(request.getMethod());
		// Only GET follows redirects here. The library's default redirect handling also follows
		// them for HEAD.
		conn.setInstanceFollowRedirects("GET".equals(request.getMethod()));
		conn.setUseCaches(false);
		conn.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(params));
		conn.setReadTimeout(HttpConnectionParams.getSoTimeout(params));
		for (Header header : base.getAllHeaders()) {
			conn.addRequestProperty(header.getName(), header.getValue());
		}

		try {
			HttpEntity body = request instanceof HttpPost ? ((HttpPost) request).getEntity() : null;
			if (body != null) {
				if (body.getContentType() != null && conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", body.getContentType().getValue());
				}
				conn.setDoOutput(true);
				if (body.getContentLength() >= 0) {
					conn.setFixedLengthStreamingMode(body.getContentLength());
				} else {
					conn.setChunkedStreamingMode(0);
				}
				InputStream in = body.getContent();
				OutputStream out = conn.getOutputStream();
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
			}

			int code = conn.getResponseCode();
			if (code < 0) {
				throw new ClientProtocolException("Invalid status line from " + uri);
			}
			String statusText = conn.getHeaderField(0);
			if (statusText == null || conn.getHeaderFieldKey(0) != null) {
				statusText = "HTTP/1.1 " + code + (conn.getResponseMessage() == null ? "" : " " + conn.getResponseMessage());
			}

			List<Header> headers = new ArrayList<Header>();
			for (int i = 0; ; i++) {
				String value = conn.getHeaderField(i);
				String name = conn.getHeaderFieldKey(i);
				if (value == null && name == null) {
					break;
				}
				if (name != null) {
					headers.add(new Header(name, value));
				}
			}

			// Every response gets an entity, with an empty stream when there is no body. The
			// library leaves the entity null for responses without a body, such as 204 or the
			// answer to a HEAD request.
			InputStream content = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (content == null) {
				content = new ByteArrayInputStream(new byte[0]);
			}
			connectionManager.opened(base);
			String type = conn.getContentType();
			HttpEntity entity = new StreamedEntity(new BodyStream(content, base, connectionManager),
					conn.getContentLengthLong(), type == null ? null : new Header("Content-Type", type));
			return new HttpResponse(new StatusLine(code, statusText),
					headers.toArray(new Header[headers.size()]), entity);
		} catch (IOException e) {
			conn.disconnect();
			if (base.isAborted()) {
				throw new IOException("Request aborted", e);
			}
			throw e;
		}
	}

	/** A response body: getContent() gives the same live stream each time. */
	private static final class StreamedEntity implements HttpEntity {

		private final InputStream content;
		private final long length;
		private final Header contentType;

		StreamedEntity(InputStream content, long length, Header contentType) {
			this.content = content;
			this.length = length;
			this.contentType = contentType;
		}

		@Override
		public InputStream getContent() {
			return content;
		}

		@Override
		public long getContentLength() {
			return length;
		}

		@Override
		public Header getContentType() {
			return contentType;
		}
	}

	/** Fails every read once the request is aborted; closing releases it from the manager. */
	private static final class BodyStream extends FilterInputStream {

		private final HttpRequestBase request;
		private final ThreadSafeClientConnManager manager;

		BodyStream(InputStream in, HttpRequestBase request, ThreadSafeClientConnManager manager) {
			super(in);
			this.request = request;
			this.manager = manager;
		}

		private void checkAborted() throws IOException {
			if (request.isAborted()) {
				throw new IOException("Request aborted");
			}
		}

		@Override
		public int read() throws IOException {
			checkAborted();
			int b = super.read();
			checkAborted();
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			checkAborted();
			int n = super.read(b, off, len);
			checkAborted();
			return n;
		}

		@Override
		public void close() throws IOException {
			manager.released(request);
			super.close();
		}
	}
}
