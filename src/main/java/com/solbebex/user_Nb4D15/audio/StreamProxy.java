/*
 * Runs a loopback HTTP server that lets a player fetch remote audio through a local URL while the
 * bytes are also written to an on-disk cache. start opens a server channel on a system-chosen port
 * and runs an accept loop on a daemon thread. Each accepted socket goes to the shared executor as
 * a ProxyConnectionHandler, which parses the request, derives a byte offset from the Range header
 * and calls handleRequest. handleRequest replays cached parts, downloads missing ones in 64 KiB
 * ranges through executeRange, or falls back to proxyWithoutCache when the cache cannot be opened.
 * The enabled flag is read and written under lock around every write to a client, so pause can cut
 * off all streams at once.
 */
package com.solbebex.user_Nb4D15.audio;

import android.text.TextUtils;
import android.util.Log;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StreamProxy implements Runnable {
	/**
	 * Size of one ranged download part in bytes (64 KiB); executeRange offsets each part by this
	 * many bytes from the start of the request.
	 */
	private static final int chunkSize = 64 * 1024;

	/**
	 * Size of the copy buffers, and also the most bytes of a request that readRequestHeaders reads
	 * from a client.
	 */
	private static final int bufferSize = 8192;

	private static StreamProxy instance = null;

	/**
	 * Keeps the accept loop in run going; stop clears it before closing the channel, so the loop
	 * exits once accept then fails.
	 */
	private boolean running = true;

	private int port;
	private Thread thread;
	private ServerSocketChannel serverChannel;
	

	/**
	 * Shared by all proxy instances for connection handlers; it is configured in the static block
	 * below.
	 */
	public static final Executor executor;

	private static final ThreadFactory threadFactory = new AudioThreadFactory();

	/**
	 * Holds at most 12 waiting handlers; the pool only grows past its 4 core threads once this
	 * queue is full.
	 */
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(12);

	DefaultHttpClient httpClient;

	/**
	 * Gate for all client writes and new remote requests; it is changed by pause, ResumeTask, stop
	 * and openServerSocket.
	 */
	boolean enabled = true;

	/**
	 * Guards enabled and every write to a client socket, so once pause returns no write is in
	 * progress, and none can start until resume.
	 */
	Object lock = new Object();

	/**
	 * Client sockets currently being served; handlers add and remove themselves, and pause closes
	 * and clears them. Access is synchronized on the list itself.
	 */
	ArrayList sockets = new ArrayList();

	private StreamProxy() {

	}

	/**
	 * parseRequest takes the path back out by stripping the leading slash and URL-decoding it, and
	 * handleRequest needs the result to start with http. An unescaped '?' is split off as proxy
	 * parameters, so a remote URL with a query must have it percent-encoded.
	 */
	public String getProxyUrl(String path) {
		return "http://127.0.0.1:" + getPort() + "/" + path;
	}

	static {
		// 4 core threads, up to 12 in all, and extra threads end after 4 idle seconds; when 12
		// threads are busy and the queue is full, the oldest queued handler is dropped without
		// running so the new one fits.
		executor = new ThreadPoolExecutor(4, 12, 4, TimeUnit.SECONDS,
				workQueue, threadFactory,
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void pause() {
		// Holding lock makes this wait for any write in progress to finish, and every later write
		// then sees enabled as false.
		synchronized (lock) {
			enabled = false;
			Log.e("StreamProxy", "pause  streamProxy");
			synchronized (sockets) {
				// Closing a socket makes a handler blocked reading or writing on it fail with an
				// exception and end.
				Iterator iterator = this.sockets.iterator();

				while (iterator.hasNext()) {
					Socket socket = (Socket) iterator.next();

					try {
						if (socket.isConnected()) {
							socket.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				this.sockets.clear();
			}

		}
	}

	public void resume() {
		// enabled is set on a new thread that first waits for lock, so resume returns before
		// streaming is allowed again.
		new Thread(new StreamProxy.ResumeTask(this)).start();
	}

	public void deleteCache(String file) {
		if(!TextUtils.isEmpty(file)){
			AudioUtils.deleteAudioFiles(file);
		}

	}

	public void resetClient() {
		new Thread(new StreamProxy.ClientResetTask(this)).start();
	}

	public void start() {
		// A second start first tears down the previous server thread and channel.
		if (serverChannel != null) {
			this.stop();
		}
		running = true;
		// The port is known before start returns, so a proxy URL made right after is complete.
		this.openServerSocket();
		thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		// running is cleared before the channel is closed: the pending accept then fails, and the
		// loop sees running as false and ends instead of retrying.
		this.running = false;
		enabled = false;
		if (thread == null) {
			try {
				if (serverChannel != null) {
					serverChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			serverChannel = null;
		} else {
			// The accept thread is interrupted and given up to 3 seconds to end; the channel is
			// closed afterwards whether or not it has.
			thread.interrupt();

			try {
				thread.join(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			thread = null;

			try {
				if (serverChannel != null) {
					serverChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			serverChannel = null;
		}
	}

	public int getPort() {
		return port;
	}

	/**
	 * Builds one ranged GET. A negative partIndex asks for everything from rangeStart on;
	 * otherwise part n starts 65536*n bytes past rangeStart and ends 65536 bytes later, both ends
	 * inclusive. For example, rangeStart 1000 gives bytes=1000-66536 for part 0 and
	 * bytes=66537-132072 for part 1. Returns null for an empty range, while disabled, on a status
	 * other than 200 or 206, or when execute throws.
	 */
	private HttpResponse executeRange(String url, long partIndex, long rangeStart, long rangeToEnd,long totalLen) {
		HttpResponse httpResponse = null;
		try {
			if(rangeToEnd > 0L && rangeStart > rangeToEnd) {
				return null;
			}
			HttpGet httpGet = new HttpGet(url);
			if (partIndex < 0) {
				httpGet.addHeader("Range", "bytes=" + rangeStart + "-");
			} else {
				long currentPartStartIndexForRange = rangeStart + chunkSize
						* partIndex;
				long currentPartEndIndexForRange = currentPartStartIndexForRange
						+ chunkSize;

				if (partIndex > 0L) {
					currentPartStartIndexForRange++;// for not same with the
													// beginning byte of the
													// last part
				}
				// Clamping applies only when an end is known; a rangeToEnd of 0 leaves every part
				// a full chunk past its start.
				if (rangeToEnd > 0L) {
					if (currentPartEndIndexForRange > rangeToEnd) {
						currentPartEndIndexForRange = rangeToEnd;
					}
					// With totalLen 5000 and an end of 5200, the request ends at byte 4999.
					if(totalLen > 0 && currentPartEndIndexForRange > totalLen) {
						currentPartEndIndexForRange = totalLen -1;
					}
				}

				httpGet.addHeader("Range", "bytes="
						+ currentPartStartIndexForRange + "-"
						+ currentPartEndIndexForRange);
			}
			if(this.enabled){
				httpResponse = this.httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				// The entity is consumed before null is returned so that its pooled connection is
				// released.
				if(statusCode != 200 && statusCode != 206){
					EntityUtils.consume(httpResponse.getEntity());
					return null;
				}
			}else{
				httpResponse = null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * Builds a Content-Range line with an inclusive end capped at the last byte: start 1000, end
	 * 5000 and total 5000 give bytes 1000-4999/5000.
	 */
	private String contentRangeHeader(long start, long end, long total) {
		StringBuilder buf = new StringBuilder();

		if (end + 1 > total) {
			end = total - 1;
		}
		buf.append("Content-Range").append(": ").append("bytes ")
				.append(start).append("-").append(end).append("/")
				.append(total).append("\r\n");
		return buf.toString();
	}

	/**
	 * Fills pre in this order: the method, then any query parameters, then header names
	 * lowercased, and last the decoded path without its leading slash under uri. Because uri is
	 * written last, it overrides a parameter or header of that name. Headers are read only when
	 * the request line has a third token such as HTTP/1.1.
	 */
	private void parseRequest(BufferedReader in, Properties pre) {
		try {
			String line = in.readLine();

			if (line == null) {
				return;
			}

			StringTokenizer st = new StringTokenizer(line);
			if (!st.hasMoreTokens()) {
				return;
			}
			pre.put("method", st.nextToken());

			if (!st.hasMoreTokens()) {
				return;
			}
			String uri = st.nextToken();
			int qmi = uri.indexOf('?');
			if (qmi >= 0) {
				parseParams(uri.substring(qmi + 1), pre);
				uri = urlDecode(uri.substring(0, qmi));
			} else {
				uri = urlDecode(uri);
			}
			if (st.hasMoreTokens()) {
				// read header lines
				line = in.readLine();
				// A blank line ends the header block; a header line without a colon is skipped.
				while (line != null && line.trim().length() > 0) {
					int p = line.indexOf(':');
					if (p >= 0) {
						pre.put(line.substring(0, p).trim().toLowerCase(), line
								.substring(p + 1).trim());
					}
					line = in.readLine();
				}
			}
			if (uri != null && uri.startsWith("/")) {
				pre.put("uri", uri.substring(1));
			} else {
				pre.put("uri", uri);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses only what a single read returns, at most 8192 bytes. Returns null when disabled, when
	 * the socket is closed, or when the read yields no bytes, and the handler then skips the
	 * request.
	 */
	Properties readRequestHeaders(Socket client) throws IOException {
		Properties headers = null;
		if (enabled && !client.isClosed()) {
			InputStream inputStream = client.getInputStream();
			if (inputStream != null) {
				byte[] buffer = new byte[bufferSize];
				if (enabled && !client.isClosed()) {
					int readLen = inputStream.read(buffer, 0, bufferSize);
					if (readLen > 0) {
						ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer, 0, readLen);
						BufferedReader reader = new BufferedReader(new InputStreamReader(byteStream));
						headers = new Properties();
						parseRequest(reader, headers);
					}
				}
			}
		}
		return headers;
	}

	/**
	 * offset is the first byte the player asked for. When the cache lists pending tasks, one 206
	 * header for the whole file goes out first. Each task is then served in order: cached parts by
	 * sendFromCache, and missing ones by downloadAndCache without headers. With no tasks,
	 * downloadAndCache builds the headers itself from the server's response.
	 */
	void handleRequest(String url, final long offset, Socket client) {

		if(TextUtils.isEmpty(url) || !url.startsWith("http")){
			return;
		}


		if(AudioUtils.getAudioDirRoot().startsWith("/data")) {
			AudioUtils.initCacheDirs();
		}

		AudioFileCache cache = new AudioFileCache();
		AudioTaskInfo loadingTask;

		if(!cache.openAudio(url)){
			proxyWithoutCache(url, offset, client);
			Log.e("StreamProxy", "=============no space to store cache===============");
			return;
		}

		ArrayList<AudioTaskInfo> tasks = cache.getPendingTasks(offset);
		int startFrom = 0;
		if (tasks != null && tasks.size() > 0) {
			loadingTask = tasks.get(0);

			// Length and total are both the cached file length, so Content-Length is that length
			// minus offset, and for a non-zero offset Content-Range runs to the last byte.
			sendPartialHeader(client, cache, offset, cache.getFileLength(), cache.getFileLength());

			if (loadingTask.getType() == AudioTaskInfo.TaskType.LOADING_FILE) {
				// The first task can be a cached part that contains offset, so the bytes before
				// offset are skipped; offset 70000 in a part starting at 65536 skips 4464.
				long haveLoadedCacheFile = offset - loadingTask.getPartFileInfo().getStartFileIndex();

				if(!sendFromCache(cache, client, loadingTask.getPartFileInfo(), haveLoadedCacheFile)){
					cache.close();
					return;
				}

				startFrom++;
			}

			// Stops early on interrupt, on pause, or when the client's output is shut down.
			for (int i = startFrom; i < tasks.size() && !Thread.currentThread().isInterrupted() && this.enabled && !client.isOutputShutdown(); i++) {
				AudioTaskInfo task = tasks.get(i);
				if (task.getType() == AudioTaskInfo.TaskType.DOWN_FROM_SERVICE) {
					// A true return means the download stopped, so the response ends here.
					if(downloadAndCache(cache, url, task.getPartFileInfo().getStartFileIndex(), task.getPartFileInfo().getEndIndex(), client, false)){
						cache.close();
						return;
					}
				} else {
					if(!sendFromCache(cache, client, task.getPartFileInfo(), 0)){
						cache.close();
						return;
					}
				}
			}
		} else {
			// A length of 0 lets downloadAndCache take the end from the total in the server's
			// Content-Range.
			downloadAndCache(cache, url, offset, 0, client, true);
		}

		cache.close();
	}

	/**
	 * Splits pairs on '&' and then on the first '='; a pair without '=' is ignored, and a later
	 * duplicate key replaces an earlier one.
	 */
	private void parseParams(String paramsString, Properties pre) {
		if (paramsString != null) {
			StringTokenizer paramTokens = new StringTokenizer(paramsString,
					"&");
			while (paramTokens.hasMoreTokens()) {
				String paramToken = paramTokens.nextToken();
				int pos = paramToken.indexOf('=');

				if (pos >= 0) {
					pre.put(urlDecode(paramToken.substring(0, pos)).trim(),
							urlDecode(paramToken.substring(pos + 1)));
				}
			}
		}

	}

	/**
	 * Builds an empty 206 reply, but writes it only if enabled is true once lock is taken.
	 */
	private void sendPausedResponse (Socket client) {
		StringBuilder buf = new StringBuilder();
		buf.append("HTTP/1.1 206 Partial Content").append("\r\n");
		buf.append("Accept-Range: bytes").append("\r\n");
		buf.append("Server: nginx").append("\r\n");
		buf.append("Date: ").append(new Date())
				.append("\r\n");
		buf.append("Content-Length").append(": ").append(0)
				.append("\r\n");
		buf.append("\r\n");
		byte[] buffer = buf.toString().getBytes();
		Log.e("StreamProxy","===============StreamProxy service paused   return ==================");
		try{
			synchronized (lock){
				if(this.enabled){
					if(!client.isClosed()){
						client.getOutputStream().write(buffer, 0, buffer.length);
					}

				}
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Sends only the status line and headers for bytes offset up to length; the caller sends the
	 * body separately.
	 */
	private void sendPartialHeader(Socket client, AudioFileCache cache, long offset,long length,long totalLength) {
		StringBuilder buf = new StringBuilder();
		buf.append("HTTP/1.1 206 Partial Content").append("\r\n");
		buf.append("Accept-Range: bytes").append("\r\n");
		buf.append("Server: nginx").append("\r\n");
		buf.append("Date: ").append(new Date())
				.append("\r\n");
		buf.append("Content-Length").append(": ").append(length - offset)
				.append("\r\n");
		if (offset > 0) {
			buf.append(contentRangeHeader(offset, length, totalLength));
		}
		buf.append("\r\n");
		byte[] buffer = buf.toString().getBytes();
		try {
			synchronized (lock) {
				if(this.enabled){
					if(!client.isClosed()) {
						client.getOutputStream().write(buffer, 0, buffer.length);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Streams the remote file from offset straight to the client without touching the cache.
	 * Nothing is written unless the server answers 200 or 206.
	 */
	private void proxyWithoutCache(String url, long offset, Socket client) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Range", "bytes=" + offset + "-");
		HttpResponse httpResponse = null;
		try {
			if (!this.enabled) {
				return;
			}
			httpResponse = this.httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200 && statusCode != 206) {
				EntityUtils.consume(httpResponse.getEntity());
				return;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (httpResponse == null) {
			return;
		}

		// pass the server's status line and headers straight through
		StringBuilder buf = new StringBuilder();
		buf.append(httpResponse.getStatusLine().toString()).append("\r\n");
		Header[] headers = httpResponse.getAllHeaders();
		if (headers != null) {
			for (Header header : headers) {
				buf.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
			}
		}
		Log.i("StreamProxy", Thread.currentThread().getName() + " httpString=" + buf);
		byte[] buffer = buf.append("\r\n").toString().getBytes();
		try {
			synchronized (lock) {
				// Checked under lock, so a pause between the request and this write aborts the
				// remote request instead.
				if (!this.enabled || client.isClosed()) {
					httpGet.abort();
					return;
				}
				client.getOutputStream().write(buffer, 0, buffer.length);
			}
			HttpEntity mEntity = httpResponse.getEntity();
			if (mEntity == null) {
				Log.e("StreamProxy", Thread.currentThread().getName()
						+ " try  mEntity=null      mEntitymEntitymEntitymEntitymEntitymEntitymEntity");
				return;
			}
			InputStream inputStream = mEntity.getContent();
			BufferedInputStream bis = new BufferedInputStream(inputStream, bufferSize);
			try {
				byte[] bytes = new byte[bufferSize];
				// Each chunk is written under lock after the connection and enabled are checked
				// again, so pause stops the copy at a boundary of at most 8192 bytes.
				while (client.isConnected()) {
					int readLen = bis.read(bytes);
					if (readLen == -1 || Thread.currentThread().isInterrupted()) {
						break;
					}
					synchronized (lock) {
						if (!client.isConnected()) {
							Log.e("StreamProxy", "not connected");
							break;
						}
						if (!this.enabled) {
							Log.e("StreamProxy", "stop not connected");
							break;
						}
						client.getOutputStream().write(bytes, 0, readLen);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					inputStream.close();
					bis.close();
					EntityUtils.consume(mEntity);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches bytes offset to length from the server part by part, writing each read to the cache
	 * and then to the client, and records the bytes sent with addDownloadedRange. firstTask means
	 * no headers have gone out yet, so they are built from this first response. Returns true when
	 * handleRequest should stop: no usable response, a missing Content-Range, or an interrupted or
	 * failed read.
	 */
	private boolean downloadAndCache(AudioFileCache cache, String url, long offset, long length, Socket client, boolean firstTask) {
		long contentLength = 0;
		HttpResponse httpResponse = executeRange(url, 0, offset, length, cache.getFileLength());

		if (httpResponse == null) {
			return true;
		}
		if (httpResponse.getAllHeaders() != null) {
			Header contentRangeHeader = httpResponse
					.getFirstHeader("Content-Range");
			if (contentRangeHeader == null) {
				try {
					EntityUtils.consume(httpResponse.getEntity());
				} catch (IOException e) {
				}
				return true;
			}
			String contentRange = contentRangeHeader.getValue();
			// The text after the last slash is the total file size; for example, bytes
			// 0-65536/3000000 gives 3000000, which becomes the cache file length.
			String sizeStr = contentRange.substring(contentRange.lastIndexOf('/') + 1);
			contentLength = Long.parseLong(sizeStr);
		}

		// With no known end, the file size stands in as the end of the range.
		if(length < 1){
			length = contentLength;
		}

		int currentPart = 0;
		int totalParts = 0;
		long writeLen = 0;
		boolean completed = true;

		// larger ranges are fetched in parts of chunkSize bytes
		if ((length - offset) > chunkSize) {
			// Ceiling division: offset 0 and length 3000000 give 45.8, so 46 parts. At or under
			// one chunk this stays 0, and the loop ends after the first response.
			totalParts = (int)(((length - offset) % chunkSize) == 0 ? ((length - offset) / chunkSize)
					: ((length - offset) / chunkSize) + 1);
		}

		cache.setFileLength(contentLength);
		if(firstTask){
			StringBuilder buf = new StringBuilder();
			buf.append(httpResponse.getStatusLine().toString());
			buf.append("\r\n");
			buf.append("Content-Type").append(": ").append("audio/mpeg")
					.append("\r\n");
			buf.append("Accept-Range: bytes").append("\r\n");
			buf.append("Server: nginx").append("\r\n");
			buf.append("Date: ").append(new Date()).append("\r\n");
			// Declares the rest of the file from offset, not just this part, since later parts
			// follow on the same connection.
			buf.append("Content-Length").append(": ").append(contentLength - offset).append("\r\n");
			if (offset > 0) {
				buf.append(cache.getContentRange(offset, length > 0? length: contentLength));
			}
			buf.append("\r\n");
			byte[] buffer = buf.toString().getBytes();
			try {
				synchronized (lock){
					if(this.enabled){
						if(client.isClosed()) {
							EntityUtils.consume(httpResponse.getEntity());
							return false;
						}else{
							client.getOutputStream().write(buffer, 0, buffer.length);
							client.getOutputStream().flush();
						}
					}else{
						EntityUtils.consume(httpResponse.getEntity());
						return false;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		cache.seekTo(offset);

		while (true) {
			if (httpResponse == null) {
				break;
			}
			HttpEntity mEntity = httpResponse.getEntity();
			if (mEntity == null) {
				break;
			}
			InputStream inputStream = null;
			try {
				inputStream = mEntity.getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				break;
			}
			BufferedInputStream bis = new BufferedInputStream(
					inputStream, bufferSize);
			try {
				try {
					byte[] bytes = new byte[bufferSize];
					int readLen = 0;
					while ((readLen = bis.read(bytes)) != -1) {
						if (Thread.currentThread().isInterrupted()) {
							completed = false;
							break;
						}

						cache.writeBytes(bytes, 0, readLen);

						synchronized (lock) {
							if (!this.enabled || client.isClosed()) {
								// Records what the client received so far before giving up;
								// returning false leaves handleRequest's loop to notice the pause.
								cache.addDownloadedRange(offset, writeLen);
								return false;
							}
							final OutputStream output = client.getOutputStream();
							output.write(bytes, 0, readLen);
							writeLen += readLen;
						}
					}

				} catch (Exception e) {
					// This break also leaves the outer loop, after the finally block closes the
					// stream.
					completed = false;
					break;
				}

			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
						bis.close();

						EntityUtils.consume(mEntity);
					} catch (IOException e) {
					}

				}

			}

			currentPart++;

			// The next part is requested only after the previous body has been read completely,
			// with currentPart as the part index counted from offset.
			if (currentPart >= totalParts || Thread.currentThread().isInterrupted()) {
				break;
			} else {
				httpResponse = executeRange(url, currentPart, offset, length, cache.getFileLength());
			}

			if(!this.enabled){
				if (httpResponse != null) {
					try {
						EntityUtils.consume(httpResponse.getEntity());
					} catch (IOException e) {
					}
				}
				break;
			}
		}

		cache.addDownloadedRange(offset, writeLen);
		// As on the failures above, true tells handleRequest to stop; a completed part goes on.
		return !completed;
	}

	/**
	 * Copies a cached part, including its end index, to the client, starting haveLoadedCacheFile
	 * bytes into it. For example, part 0-65535 with 1000 skipped sends 64536 bytes in reads of up
	 * to 8192. Returns false when the client is closed or its output is shut down, when a pause is
	 * seen under lock, or on any exception. Running out of data, a pause seen before the lock, or
	 * an interrupt return true.
	 */
	private boolean sendFromCache(AudioFileCache cache, Socket client, AudioPartFileInfo partFileInfo, long haveLoadedCacheFile){
		try{
			byte[] buffer = new byte[bufferSize];
			int readCount = 0;

			long startFileIndex = partFileInfo.getStartFileIndex();

			cache.resetPosition(startFileIndex + haveLoadedCacheFile);

			readCount = (int)(partFileInfo.getEndIndex() - partFileInfo.getStartFileIndex() - haveLoadedCacheFile) + 1;

			while(readCount > 0){
				int readLen = cache.readBytes(buffer, 0, readCount > bufferSize ? bufferSize : readCount);

				if(readLen <= 0){
					break;
				}

				if(!this.enabled){
					break;
				}

				if(client.isOutputShutdown()){
					return false;
				}

				if (Thread.currentThread().isInterrupted()) {
					break;
				}else {
					synchronized (lock){
						if(this.enabled){
							if(client.isClosed()){
								return false;
							}else{
								OutputStream output = client.getOutputStream();
								output.write(buffer, 0, readLen);
								readCount -= readLen;
							}
						}else{
							return false;
						}

					}
				}



			}
			return true;

		}catch (Exception e){
			return false;
		}

	}

	/**
	 * Builds a client with a pooled connection manager and 10-second connect and read timeouts; on
	 * a WAP network all requests go through the proxy host and port from NetworkUtil.
	 */
	final DefaultHttpClient createHttpClient() {
		ThreadSafeClientConnManager prm = new ThreadSafeClientConnManager();
		prm.setDefaultMaxPerRoute(20);
		prm.setMaxTotal(5);//同时请求的最大个数
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient client = new DefaultHttpClient(prm, params);
		if(NetworkUtil.getNetworkType(AppContext.getContext()) == NetworkUtil.NetworkType.NETWORK_WAP) {
			HttpHost proxy = new HttpHost(NetworkUtil.getHostIp(), NetworkUtil.getHostPort());
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		return client;
	}

	private void openServerSocket() {
		try {
			this.enabled = true;
			this.serverChannel = ServerSocketChannel.open();
			this.serverChannel.socket().bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
			this.port = this.serverChannel.socket().getLocalPort();
			this.httpClient = this.createHttpClient();
			Log.i("StreamProxy", "port=" + this.port + " obtained   "
					+ InetAddress.getLocalHost());
			AudioUtils.initCacheDirs();
		} catch (UnknownHostException e) {
			Log.e("StreamProxy", "Error initializing server", e);
		} catch (Exception e) {
			Log.e("StreamProxy", "Error initializing server", e);
		}

	}

	/**
	 * Created on first call and reused after; getPort stays 0 until start binds a port.
	 */
	public static StreamProxy getInstance() {
		if (instance == null) {
			instance = new StreamProxy();
		}

		return instance;
	}

	/**
	 * Turns each %XX into the char with that hex value and each + into a space, so a%20b+c gives
	 * "a b c". A malformed or cut-off escape throws inside the loop and makes the result null.
	 */
	private String urlDecode(String s) {
		try {
			StringBuffer decoded = new StringBuffer();

			for (int i = 0; i < s.length(); ++i) {
				char c = s.charAt(i);
				switch (c) {
					case '%':
						int codePoint = Integer.parseInt(s.substring(i + 1, i + 3), 16);
						decoded.append((char) codePoint);
						i += 2;
						break;

					case '+':
						decoded.append(' ');
						break;

					default:
						decoded.append(c);
				}


			}


			return decoded.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	private static class ClientResetTask implements Runnable {
		final StreamProxy proxy;

		ClientResetTask(StreamProxy proxy) {
			this.proxy = proxy;
		}

		public void run() {
			if (this.proxy.httpClient != null) {
				// Shutting down the manager closes its pooled connections before the replacement
				// client is built.
				this.proxy.httpClient.getConnectionManager().shutdown();
			}

			this.proxy.httpClient = this.proxy.createHttpClient();
		}
	}


	private static class ResumeTask implements Runnable {
		final StreamProxy proxy;

		ResumeTask(StreamProxy proxy) {
			this.proxy = proxy;
		}

		public void run() {
			synchronized (proxy.lock){
				proxy.enabled = true;

			}
		}
	}

	/**
	 * Serves one accepted socket on an executor thread and keeps it in sockets while serving, so
	 * pause can close it.
	 */
	private static class ProxyConnectionHandler implements Runnable {

		StreamProxy proxy;
		Socket client;

		public ProxyConnectionHandler(StreamProxy proxy, Socket client) {
			this.proxy = proxy;
			this.client = client;
		}

		@Override
		public void run() {
			try {
				synchronized (proxy.sockets) {
					proxy.sockets.add(this.client);
				}

				Properties headers = proxy.readRequestHeaders(this.client);
				if (null != headers) {
					long offset = 0;
					String headerRange = headers.getProperty("range");
					if (headerRange != null) {
						// Takes the digits between bytes= and the dash: for bytes=1234-, the dash
						// is at index 10, and 10 minus the 6 characters already cut gives 4, so
						// the result is 1234. Any end value after the dash is ignored.
						String range = headerRange.substring(6).substring(0,headerRange.indexOf('-') - 6);
						offset = Long.parseLong(range);
					}
					proxy.handleRequest(headers.getProperty("uri"), offset, this.client);
				}
			}catch (SocketException ex) {
				ex.printStackTrace();
			}catch (IOException ex) {
				ex.printStackTrace();
			}finally {
				synchronized (proxy.sockets) {
					proxy.sockets.remove(this.client);
				}

				try {
					// A connection serves one request; closing it ends the response for the client.
					client.close();
				} catch (Exception e) {
				}

			}
		}
	}

    /**
     * Accept loop: each connection gets keep-alive off and a 64 KiB send buffer. While paused, the
     * connection is closed at once; otherwise it is handed to the executor. Accept errors are
     * logged, and the loop tries again while running is true.
     */
    @Override
    public void run(){
        while (this.running) {
            try {
                Socket client = this.serverChannel.socket().accept();
                client.setKeepAlive(false);
                client.setSendBufferSize(65536);

                if (!this.enabled) {
                	sendPausedResponse(client);
                    client.close();
                    continue;
                }

                executor.execute(new StreamProxy.ProxyConnectionHandler(
                        this, client));
            } catch (SocketTimeoutException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

}
