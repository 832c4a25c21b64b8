// Stand-in for the HTTP client library's ByteArrayEntity (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayEntity implements HttpEntity {

	private final byte[] content;
	private Header contentType;

	/**
	 * A null array is not rejected here, unlike the library, which throws
	 * IllegalArgumentException.
	 */
	public ByteArrayEntity(byte[] content) {
		this.content = content;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType == null ? null : new Header("Content-Type", contentType);
	}

	@Override
	public Header getContentType() {
		return contentType;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(content);
	}

	@Override
	public long getContentLength() {
		return content.length;
	}
}
