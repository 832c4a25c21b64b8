// Stand-in for the HTTP client library's HttpConnectionParams (ch.boye.httpclientandroidlib): the timeouts this app sets.
package ch.boye.httpclientandroidlib.params;

public final class HttpConnectionParams {

	private static final String TCP_NODELAY = "http.tcp.nodelay";
	private static final String CONNECTION_TIMEOUT = "http.connection.timeout";
	private static final String SO_TIMEOUT = "http.socket.timeout";

	private HttpConnectionParams() {
	}

	/** Kept only: HttpURLConnection offers no TCP_NODELAY switch. */
	public static void setTcpNoDelay(HttpParams params, boolean value) {
		params.setParameter(TCP_NODELAY, value);
	}

	public static void setConnectionTimeout(HttpParams params, int timeout) {
		params.setParameter(CONNECTION_TIMEOUT, timeout);
	}

	/** Read timeout in ms (0: none). */
	public static void setSoTimeout(HttpParams params, int timeout) {
		params.setParameter(SO_TIMEOUT, timeout);
	}

	public static int getConnectionTimeout(HttpParams params) {
		Object value = params.getParameter(CONNECTION_TIMEOUT);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static int getSoTimeout(HttpParams params) {
		Object value = params.getParameter(SO_TIMEOUT);
		return value instanceof Integer ? (Integer) value : 0;
	}
}
