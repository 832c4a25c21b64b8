// Stand-in for the HTTP client library's HttpGet (ch.boye.httpclientandroidlib): only the members this app calls, over HttpURLConnection.
package ch.boye.httpclientandroidlib.client.methods;

public class HttpGet extends HttpRequestBase {

	public HttpGet(String uri) {
		super(uri);
	}

	@Override
	public String getMethod() {
		return "GET";
	}
}
