// Stand-in for the HTTP client library's ClientProtocolException (ch.boye.httpclientandroidlib), written for this app.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

public class ClientProtocolException extends IOException {

	public ClientProtocolException(String message) {
		super(message);
	}
}
