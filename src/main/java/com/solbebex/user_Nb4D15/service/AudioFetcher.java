/*
 * Locates cached audio files and runs at most one range download at a time through the shared
 * static downloadTask. getCachedFilePath maps a URL to a file under the audios cache directory and
 * returns that path only if the file exists. download keeps a running task for the same URL;
 * otherwise it cancels that task and starts a new one whose result goes to the listener.
 */
package com.solbebex.user_Nb4D15.service;

import android.os.Environment;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.cache.AudioRangeDownLoadTask;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Audio数据的获取缓存类
 */
public class AudioFetcher {
	private static AudioRangeDownLoadTask downloadTask;

	public static File getStorageFile(String uniqueName) throws IOException {
		// 是否有外部存储设备拿去缓存的文件目录可能为空
		final String cachePath;
		// The external cache is used when storage is mounted or not removable, falling back to the
		// internal cache dir when that returns null. Only a second null throws.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Utils.isExternalStorageRemovable()) {
			File dir = Utils.getExternalCacheDir(AppContext.getContext());
			if (dir == null) {
				dir = AppContext.getContext().getCacheDir();
			}
			if (dir == null) {
				throw new IOException("Unable to open storage");
			} else {
				cachePath = dir.getPath();
			}
		} else {
			cachePath = AppContext.getContext().getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	private static String buildCacheFilePath(File cache, String url) {
		String filePath = null;
		try {
			url = url.replace("*", "");
			filePath = cache.getAbsolutePath() + File.separator + "cache_"
					+ URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			Log.logError("AudioFetcher",
					"createFilePath - " + ex.toString());
		}
		return filePath;
	}
	
	public static void cancelDownload(){
		if (downloadTask!=null) {
			if (!downloadTask.isCancelled()) {
				downloadTask.cancel(true);
			}
			downloadTask=null;
		}
	}

	public static void download(final String urlStr, final OnDownloadListener listener) {
		// When the running task is fetching the same URL it is kept, and the new listener is never
		// called. A cancelled task, or one for a different URL, is dropped before the new one
		// starts.
		if (downloadTask!=null) {
			if (!downloadTask.isCancelled()) {
				if (downloadTask.isDownloadingUrl(urlStr)) {
					Log.info("AudioFetcher","跟正在下载的一样，不用重新创建了,解决了点击过快重新下载的问题");
					return;
				}else{
					downloadTask.cancel(true);
				}
			}
			downloadTask=null;
		}
		downloadTask = new AudioRangeDownLoadTask() {
			protected void deliverResult(String cacheFilePath) {
				if (listener != null) {
					listener.onDownloaded(cacheFilePath);
				}
			}

			@Override
			protected void onPostExecute(String result) {
				deliverResult(result);
			}
		};
		downloadTask.execute(urlStr);
	}

	public static String getCachedFilePath(String audioUrl) {
		File cache = null;
		try {
			cache = getStorageFile("audios");
		} catch (IOException e) {
			e.printStackTrace();
		}
		String fileName = buildCacheFilePath(cache, audioUrl);
		if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
			return fileName;
		} else {
			return null;
		}
	}

	public interface OnDownloadListener {
		void onDownloaded(String filePath);
	}
}
