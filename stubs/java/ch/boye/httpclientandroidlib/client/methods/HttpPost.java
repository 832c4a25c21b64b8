// Stand-in for the HTTP client library's HttpPost (ch.boye.httpclientandroidlib): only the members this app calls, over HttpURLConnection.
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;

public class HttpPost extends HttpRequestBase {

	private HttpEntity entity;

	public HttpPost(String uri) {
		super(uri);
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}
}
