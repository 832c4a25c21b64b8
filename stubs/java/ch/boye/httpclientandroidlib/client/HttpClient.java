// Stand-in for the HTTP client library's HttpClient (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.params.HttpParams;

import java.io.IOException;

public interface HttpClient {

	HttpParams getParams();

	/** Error statuses come back as responses; only a failed exchange throws. */
	HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException;
}
