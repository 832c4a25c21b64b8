// Stand-in for the HTTP client library's HttpEntity (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {

	InputStream getContent() throws IOException, IllegalStateException;

	/** Length in bytes, or -1 when unknown. */
	long getContentLength();

	/** The Content-Type header, or null. */
	Header getContentType();
}
