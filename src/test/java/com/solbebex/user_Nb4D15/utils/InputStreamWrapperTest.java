package com.solbebex.user_Nb4D15.utils;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The stream that saves what is read from it into a file, read by a consumer that asks for mark support. */
public class InputStreamWrapperTest {

	@Test
	public void aConsumerThatNeedsMarkFallsBack() throws Exception {
		File file = File.createTempFile("copy", ".html");
		file.deleteOnExit();
		byte[] page = "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8);
		// With no mark support the type is not guessed from the first bytes.
		assertNull(URLConnection.guessContentTypeFromStream(new InputStreamWrapper(new ByteArrayInputStream(page), file)));
	}
}
