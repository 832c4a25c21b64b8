// Stand-in for the HTTP client library's ConnRoutePNames (ch.boye.httpclientandroidlib): the proxy parameter this app sets.
package ch.boye.httpclientandroidlib.conn.params;

public interface ConnRoutePNames {

	/** Value: an HttpHost, the HTTP proxy every request goes through. */
	String DEFAULT_PROXY = "http.route.default-proxy";
}
