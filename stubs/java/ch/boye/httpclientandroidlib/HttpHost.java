// Stand-in for the HTTP client library's HttpHost (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib;

public class HttpHost {

	private final String hostName;
	private final int port;

	public HttpHost(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}

	public String getHostName() {
		return hostName;
	}

	/** The port, or -1 when none was given. */
	public int getPort() {
		return port;
	}
}
