// Stand-in for the HTTP client library's cache Resource (ch.boye.httpclientandroidlib): only the members AudioFileResource implements.
package ch.boye.httpclientandroidlib.client.cache;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {

	InputStream getInputStream() throws IOException;

	long length();

	void dispose();
}
