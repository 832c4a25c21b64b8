package com.solbebex.user_Nb4D15.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that copies every byte read into a file, so consuming the stream also saves it.
 * markSupported returns false; mark, reset and skip throw RuntimeException.
 */
public class InputStreamWrapper extends InputStream {

	private BufferedOutputStream	out;
	private final InputStream		wrapperStream;
	private final File				file;

	public InputStreamWrapper(InputStream inputStream, File file) throws FileNotFoundException {
		super();
		this.wrapperStream = inputStream;
		this.file = file;
		// The file is created or truncated here, even if nothing is ever read.
		out = new BufferedOutputStream(new FileOutputStream(this.file), 8192);
	}

	@Override
	public int available() throws IOException {
		return wrapperStream.available();
	}

	@Override
	public void close() throws IOException {
		// Closing out first flushes the buffered bytes to the file.
		out.close();
		wrapperStream.close();
	}

	@Override
	public void mark(int readlimit) {
		throw new RuntimeException("Operation not supported");
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read() throws IOException {
		int b = wrapperStream.read();
		// -1 marks end of stream and is not written to the file.
		if (b != -1) {
			out.write(b);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int b = wrapperStream.read(buffer);
		if (b > 0) {
			out.write(buffer, 0, b);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int b = wrapperStream.read(buffer, byteOffset, byteCount);
		if (b > 0) {
			out.write(buffer, byteOffset, b);
		}
		return b;
	}

	@Override
	public void reset() {
		throw new RuntimeException("Operation not supported");
	}

	@Override
	public long skip(long byteCount) {
		throw new RuntimeException("Operation not supported");
	}

}
