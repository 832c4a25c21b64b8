// Stand-in for the HTTP client library's EntityUtils (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib.util;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class EntityUtils {

	private EntityUtils() {
	}

	/** Closes the entity's stream, which releases its connection; null is ignored. */
	public static void consume(HttpEntity entity) throws IOException {
		if (entity == null) {
			return;
		}
		InputStream in = entity.getContent();
		if (in != null) {
			in.close();
		}
	}

	/** Reads the whole body in the charset of its Content-Type (UTF-8 when none is named). */
	public static String toString(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return new String(bytes.toByteArray(), charsetOf(entity));
	}

	private static Charset charsetOf(HttpEntity entity) {
		if (entity.getContentType() != null) {
			for (String part : entity.getContentType().getValue().split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (IllegalArgumentException e) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}
}
