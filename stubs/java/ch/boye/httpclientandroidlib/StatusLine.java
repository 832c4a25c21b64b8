// Stand-in for the HTTP client library's StatusLine (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib;

public class StatusLine {

	private final int statusCode;
	private final String text;

	/** text is the status line as received, e.g. "HTTP/1.1 206 Partial Content". */
	public StatusLine(int statusCode, String text) {
		this.statusCode = statusCode;
		this.text = text;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		return text;
	}
}
