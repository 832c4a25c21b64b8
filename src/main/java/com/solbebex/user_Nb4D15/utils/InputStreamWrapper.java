/*
 * Bytes reach the file only as the caller reads them, through an 8192-byte buffer. The file is
 * complete only once the whole stream has been read and close has flushed the buffer.
 */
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
	private final InputStream		wrappedStream;
	private final File				file;

	public InputStreamWrapper(InputStream inputStream, File file) throws FileNotFoundException {
		super();
		this.wrappedStream = inputStream;
		this.file = file;
		// Opening the FileOutputStream creates or truncates the file at once, and throws
		// FileNotFoundException if the file cannot be opened.
		out = new BufferedOutputStream(new FileOutputStream(this.file), 8192);
	}

	@Override
	public int available() throws IOException {
		return wrappedStream.available();
	}

	@Override
	public void close() throws IOException {
		// The copy is closed first, so its buffered bytes are written out before the source is
		// closed.
		out.close();
		wrappedStream.close();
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
		// The -1 end marker is returned but never written.
		int b = wrappedStream.read();
		if (b != -1) {
			out.write(b);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int count = wrappedStream.read(buffer);
		// A count of -1 at end of stream, or a count of 0, writes nothing.
		if (count > 0) {
			out.write(buffer, 0, count);
		}
		return count;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int count = wrappedStream.read(buffer, byteOffset, byteCount);
		if (count > 0) {
			// Copies exactly the region the read filled, starting at byteOffset.
			out.write(buffer, byteOffset, count);
		}
		return count;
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
