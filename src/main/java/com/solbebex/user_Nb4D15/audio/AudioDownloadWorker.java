/*
 * Downloads one offline audio file in the background, resuming a partial temporary file with an
 * HTTP Range request and renaming it to the final file once the byte count reaches the reported
 * size. onPreExecute marks the record as running and persists it. doInBackground either accepts an
 * existing final file or calls downloadAudio, and onPostExecute reports to the callback and the
 * owning AudioOfflineDownTask. Progress goes out as a pair, percent then estimated remaining
 * milliseconds, where -1 means no estimate. Workers share the task's lastHttpGet field: each one
 * aborts any request still recorded there before it sends its own.
 */
package com.solbebex.user_Nb4D15.audio;

import android.util.Log;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.task.BaseAsyncTask;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class AudioDownloadWorker extends BaseAsyncTask<AudioOfflineInfo, Integer, AudioOfflineInfo> {

	final AudioOfflineDownTask downloadTask;
	/**
	 * Set by cancelDownload and read only after the transfer, where it makes doInBackground delete
	 * the temporary file instead of renaming it; the read loop checks isCancelled() instead.
	 */
	private boolean cancelled = false;
	/**
	 * It must be set before execution for onDownloadStart and the first progress report to reach
	 * it; when it is null, no progress or completion is reported.
	 */
	private AudioOfflineDownTask.DownLoadCallBack callback;
	private AudioOfflineInfo offlineInfo;

	public AudioDownloadWorker(AudioOfflineDownTask downloadTask,
			AudioOfflineInfo offlineInfo) {
		this.downloadTask = downloadTask;
		this.offlineInfo = offlineInfo;
	}

	@Override
	protected void onPreExecute() {

		if (callback != null) {
			callback.onDownloadStart(offlineInfo);
		}
		// Clears any earlier failure message and marks the record as running (-1), and writes it
		// to the database before the listeners are notified.
		offlineInfo.setErrInfo(null);
		offlineInfo.setState(-1);
		MySqlLiteDataBase
				.getInstance(this.downloadTask.context)
				.updateOfflineInfo(offlineInfo);
		downloadTask.notifyStateChanged(offlineInfo);
		
		
		if (callback != null && offlineInfo != null
				&& offlineInfo.getFileSize() > 0) {
			// Shows the resumed position at once: 30000 of 120000 bytes gives 25, and the second
			// value, -1, means no time estimate yet.
			publishProgress((int) ((offlineInfo.getDownloadedSize() / (float) offlineInfo.getFileSize()) * 100), -1);
		}
	}

	/**
	 * Builds a new client for each download: 10 s to connect, 30 s without data before a read
	 * fails, Nagle disabled, and at most 10 pooled connections.
	 */
	private HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		// TIMEOUT.
		int CONNECTION_TIMEOUT = 10000;
		int SOCKET_TIMEOUT = 30000;
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

		// 连接管理器
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager();
		cm.setDefaultMaxPerRoute(10);
		cm.setMaxTotal(10);
		return new DefaultHttpClient(cm, params);
	}

	@Override
	protected AudioOfflineInfo doInBackground(AudioOfflineInfo... params) {

		// 如果已经下载完毕了，则直接返回
		File savedFile = AudioUtils.getDownloadedFile(this.offlineInfo
				.getAudioInfo().getUrl());
		// A non-empty final file counts as finished without any network access: its length becomes
		// both sizes and the state becomes 3.
		if (savedFile.exists() && savedFile.length() > 0) {
			// 修改任务状态：
			offlineInfo.setFileSize(savedFile.length());
			offlineInfo.setDownloadedSize(savedFile.length());
			offlineInfo.setState(3);
			return offlineInfo;
		} else {
			// 下载音频文件
			downloadAudio(offlineInfo);
			// Finished only when something was written and the count reached the file size from
			// the server headers; otherwise state 2, also when the headers gave no size.
			if (offlineInfo.getDownloadedSize() > 0 && offlineInfo.getFileSize() > 0
					&& offlineInfo.getDownloadedSize() >= offlineInfo
							.getFileSize()) {
				// 重命名文件名
				offlineInfo.setState(3);

				String tmpPath = AudioUtils.getDownloadingPath(offlineInfo
						.getAudioInfo().getUrl());
				File tmpFile = new File(tmpPath);
				try {
					// The cancelDownload flag decides whether the completed temporary file is
					// discarded or moved to the final path that the existence check above looks
					// for.
					if (cancelled) {
						tmpFile.delete();
					} else {
						tmpFile.renameTo(savedFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				offlineInfo.setState(2);
			}
		}
		return offlineInfo;
	}

	@Override
	protected void onPostExecute(AudioOfflineInfo result) {
		 
			finishDownload(result);
	 
	}

	public void cancelDownload() {
		cancelled = true;
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	public void setCallback(AudioOfflineDownTask.DownLoadCallBack callback) {
		this.callback = callback;
	}

	/**
	 * The completion callbacks fire only when the downloaded count is positive and equals the file
	 * size, as in 120000 of 120000. Whatever the outcome, the record is then passed to
	 * downloadTask.onDownloadError and to the state listeners.
	 */
	protected void finishDownload(AudioOfflineInfo result) {
		if (callback != null && offlineInfo.getDownloadedSize() > 0
				&& offlineInfo.getDownloadedSize() == offlineInfo.getFileSize()) {
			callback.onDownloadComplete(result);
			callback.onProgress(offlineInfo, 100, 0);
		}
		this.downloadTask.onDownloadError(result);
		downloadTask.notifyStateChanged(offlineInfo);
	}

	protected void reportProgress(Integer... progress) {
		if (callback != null) {
			callback.onProgress(offlineInfo, progress[0], progress[1]);
		}
	}

	public long getDownloadedSize() {
		return offlineInfo.getDownloadedSize();
	}

	/**
	 * 下载音频（支持断点续传）
	 * 
	 * @param offlineInfo
	 */
	public void downloadAudio(AudioOfflineInfo offlineInfo) {
		HttpClient client = null;
		BufferedInputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		HttpEntity entity = null;
		HttpGet method = null;
		File audiofile = null;
		String audioFilePath = null;
		audioFilePath = AudioUtils.getDownloadingPath(offlineInfo
				.getAudioInfo().getUrl());
		audiofile = new File(audioFilePath);
		// The resume point is the length of the temporary file, not the stored count, so the Range
		// offset and the later write position agree.
		if (!audiofile.exists()) {
			offlineInfo.setDownloadedSize(0);
		} else {
			offlineInfo.setDownloadedSize(audiofile.length());
		}

		if (offlineInfo.getFileSize() > 0) {
			// 先显示一下进度，然后下载
			publishProgress((int) ((offlineInfo.getDownloadedSize() / (float) offlineInfo.getFileSize()) * 100), -1);
		}
		try {
			randomAccessFile = new RandomAccessFile(audiofile, "rw");

			Log.i(AudioOfflineDownTask.TAG,
					"downloadAudio(), download network audio file   url="
							+ (offlineInfo.getAudioInfo().getUrl())
							+ "   audioFilePath=" + audioFilePath);

			client = createHttpClient();
			if (NetworkUtil.getNetworkType(AppContext.getContext()) == NetworkUtil.NetworkType.NETWORK_WAP) {
				HttpHost proxy = new HttpHost(NetworkUtil.getHostIp(),
						NetworkUtil.getHostPort());
				// 1.设置代理地址：
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}

			// Aborts any request still recorded on the shared download task, for example one from
			// a worker that is still waiting for its response.
			if (downloadTask.lastHttpGet != null) {
				Log.e(AudioOfflineDownTask.TAG,
						"================== lastHttpGet.abort()===============");
				if (!downloadTask.lastHttpGet.isAborted())
					downloadTask.lastHttpGet.abort();
				downloadTask.lastHttpGet = null;
			}
			 
			
			method = new HttpGet(
					offlineInfo.getAudioInfo().getUrl());
			downloadTask.setLastHttpGet(method);
			// With 40960 bytes already on disk the request sends Range: bytes=40960-, asking only
			// for the rest; an empty file sends no Range.
			if (offlineInfo.getDownloadedSize() > 0) {
				// 设置断点续传
				method.addHeader("Range", "bytes="
						+ offlineInfo.getDownloadedSize() + "-");

			}

			HttpResponse response = client.execute(method);
			// A cancel while waiting returns before anything is written, and the finally block
			// still resets the count from the file length and closes the file.
			if (isCancelled()) {
				return;
			}
			// Once a response has arrived the request is no longer recorded, so a later download
			// will not abort it while its body streams.
			downloadTask.setLastHttpGet(null);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 or 206 ends the download with nothing written; only a 404
			// sets a message and state 2 here.
			if ((statusCode != HttpStatus.SC_OK) && statusCode != 206) {
				if (statusCode == HttpStatus.SC_NOT_FOUND) {

					offlineInfo.setErrInfo("对不起，你所下载的资源可能已经删除！");
					offlineInfo.setState(2);

				}
				if (method != null) {
					method.abort();
				}
				Log.w(AudioOfflineDownTask.TAG, "Error " + statusCode
						+ " while retrieving audio from "
						+ offlineInfo.getAudioInfo().getUrl());
				return;
			} else {
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					Log.i(AudioOfflineDownTask.TAG, "header  name="
							+ header.getName() + " v=" + header.getValue());
				}
			}

			entity = response.getEntity();

			if (entity != null && entity.getContent() != null) {
				inputStream = new BufferedInputStream(entity.getContent(), 8192);
				if (isCancelled()) {
					return;
				}
				// Writes append after the bytes already on disk; a 200 answer to a Range carries the
				// whole file, so it replaces them.
				if (statusCode == HttpStatus.SC_OK) {
					randomAccessFile.setLength(0);
					offlineInfo.setDownloadedSize(0);
				}
				// Seeking to the current file length appends the resumed bytes after those already
				// stored; after the truncation above, this is offset 0.
				randomAccessFile.seek(audiofile.length());

				long contentLength = entity.getContentLength();

				Header contentRangeHeader = response
						.getFirstHeader("Content-Range");
				// For a header such as bytes 40960-99999/100000, the total after the last slash
				// (100000) replaces the entity length, which for a 206 counts only the remaining
				// bytes. A non-numeric total makes parseLong throw, which sends the download to
				// the catch block.
				if (contentRangeHeader != null) {
					String contentRange = contentRangeHeader.getValue();
					String sizeStr = contentRange.substring(contentRange
							.lastIndexOf('/') + 1);
					contentLength = Long.parseLong(sizeStr);
				}
				// 初始化
				offlineInfo.setFileSize(contentLength);

				// An unknown length (-1) stops before any read and leaves the file size at -1, so
				// doInBackground marks the record as state 2.
				if (contentLength < 0) {
					Log.e(AudioOfflineDownTask.TAG, "Error  contentLength="
							+ contentLength);
					return;
				}

				MySqlLiteDataBase.getInstance(this.downloadTask.context)
						.updateOfflineInfo(offlineInfo);

				long existedSize = offlineInfo.getDownloadedSize();

				byte[] buffer = new byte[8192];
				int len = 0;

				long startTime = System.currentTimeMillis();

				int leftTime = 0;

				long lastRecordSizeTime = startTime;
				long downloadTotalBytes = existedSize;

				while (true) {

					len = inputStream.read(buffer);
					if (len == -1) {
						break;
					}
					randomAccessFile.write(buffer, 0, len);

					downloadTotalBytes += len;

					// 本次下载开始以来下载的字节数
					long currentRecordSize = downloadTotalBytes - existedSize;

					// 预估剩余时间
					long currentTime = System.currentTimeMillis();

					long difTime = currentTime - startTime;

					float speedMinMillSecond;
					if (difTime > 0) {
						speedMinMillSecond = currentRecordSize
								/ (float) difTime;
						// Remaining time is in milliseconds: 500000 bytes in 2000 ms is 250
						// bytes/ms, so 1000000 bytes left gives 4000. Until time has passed,
						// leftTime keeps its earlier value, which starts at 0.
						leftTime = (int) ((contentLength - downloadTotalBytes) / speedMinMillSecond);
					}

					offlineInfo.setDownloadedSize(downloadTotalBytes);

					if (!isCancelled()) {
						// Percent of the total, so 75000 of 100000 is 75; it is published at most
						// once per 200 ms, so the last chunks may go unreported.
						int p = (int) ((downloadTotalBytes / (float) contentLength) * 100);
						// 每隔200毫秒以上才发送一次进度
						if ((currentTime - lastRecordSizeTime) > 200) {
							publishProgress(p, leftTime);
							lastRecordSizeTime = currentTime;
						}

					} else {
						Log.e(AudioOfflineDownTask.TAG,
								"==================isCancelled===============");
						break;
					}

				}

				// 下载完毕后，更新进度
				offlineInfo.setDownloadedSize(downloadTotalBytes);
			}
		} catch (Exception e) {
			if (method != null) {
				method.abort();
			}
			Log.e(AudioOfflineDownTask.TAG, "1-Error in downloadAudio - "
					+ e);
			e.printStackTrace();
			// The generic message is set only while the state is below 2, so a record already at 2
			// or 3 keeps its existing message.
			if (offlineInfo.getState() < 2) {
				offlineInfo.setErrInfo("下载失败，请稍后再试");
			}
			offlineInfo.setState(2);

		} finally {

			if (entity != null) {
				try {
					EntityUtils.consume(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The stored count is reset from the bytes actually on disk, so a failed or cancelled
			// run resumes at the right offset next time.
			if (audiofile != null && (!audiofile.exists())) {
				offlineInfo.setDownloadedSize(0L);
			} else if (randomAccessFile != null) {
				try {
					offlineInfo.setDownloadedSize(randomAccessFile.length());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(AudioOfflineDownTask.TAG,
							"2-Error in downloadAudio - " + e + ", url="
									+ offlineInfo.getAudioInfo().getUrl());
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					Log.e(AudioOfflineDownTask.TAG,
							"3-Error in downloadAudio - " + e);
				}
			}
		}
	}
}
