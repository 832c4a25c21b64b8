// Stand-in for the HTTP client library's HttpResponse (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib;

public class HttpResponse {

	private final StatusLine statusLine;
	private final Header[] headers;
	private final HttpEntity entity;

	public HttpResponse(StatusLine statusLine, Header[] headers, HttpEntity entity) {
		this.statusLine = statusLine;
		this.headers = headers;
		this.entity = entity;
	}

	public StatusLine getStatusLine() {
		return statusLine;
	}

	/** All response headers in the order received. */
	public Header[] getAllHeaders() {
		return headers.clone();
	}

	/** The first header of that name (any case), or null. */
	public Header getFirstHeader(String name) {
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

	public HttpEntity getEntity() {
		return entity;
	}
}
