// Stand-in for the HTTP client library's HttpUriRequest (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib.client.methods;

import java.net.URI;

public interface HttpUriRequest {

	String getMethod();

	URI getURI();

	void addHeader(String name, String value);
}
