/*
 * Downloads one audio URL in the background into the "audios" cache directory and resumes where an
 * earlier attempt stopped. Bytes go to a partial file named from the URL plus a suffix; its length
 * becomes the Range start, the body is written at that offset, and once the file reaches the total
 * size from Content-Range or Content-Length it is renamed to the name made from the bare URL. The
 * result is that final path, or null on failure, an incomplete body or cancellation. startTime and
 * currentUrl are set per download and read by isDownloadingUrl.
 */
package com.solbebex.user_Nb4D15.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AudioRangeDownLoadTask extends AsyncTask<String, Void, String> {
	
	static String TAG = "AudioRangeDownLoad" ;

	long startTime ;
	
	private String currentUrl ; 
	 
    @Override
    protected String doInBackground(String... urls) {
    	AudioUtils.initCacheDirs();
		return downloadAudio(urls[0]);
    }
	
	/**
	 * Connect timeout 10 s, read timeout 30 s, at most 10 pooled connections.
	 */
	private static HttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setConnectionTimeout(params, 1000 * 10);
        HttpConnectionParams.setSoTimeout(params, 1000 * 30);

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager();
        cm.setDefaultMaxPerRoute(10);
        cm.setMaxTotal(10);
        return new DefaultHttpClient(cm, params);
    }

	
	 private static String createFilePath(File cacheDir, String url) {
	        try {
	            url = url.replace("*", "");
	            return cacheDir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(url, "UTF-8");

	        } catch (UnsupportedEncodingException e) {
	            Log.logError(TAG, "createFilePath - " + e);
	            return null;
	        }
	    }
	 
	 private static boolean ensureDirectory(File dir) {
	        if (!dir.exists()) {
	            // mkdir creates only the last directory level; the writable check below decides
	            // whether the download may go on.
	            dir.mkdir();
	        }
	        return dir.isDirectory() && dir.canWrite();
	    }
	 
	 
	 public boolean isDownloadingUrl(String url) {

		// True only while a download of this exact URL started less than 5000 ms ago and has not
		// yet reached its finally block, which clears currentUrl.
		return (System.currentTimeMillis() - startTime < 5000) && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url) ;
	}

	public String downloadAudio(String url) {

		String audioFilePath = null;
		HttpClient client = null;
		HttpGet httpGet = null;
		HttpEntity entity = null;
		BufferedInputStream bis = null;
		RandomAccessFile oSavedFile = null;
		try {

			startTime = System.currentTimeMillis() ;
			currentUrl =  url ;
			
			File audioDir = AudioUtils.getCacheFile("audios");
			if (!ensureDirectory(audioDir)) {
				return null;
			}

			// partial downloads are kept under a separate name until complete
			audioFilePath = createFilePath(audioDir, url + "cache_");

			File audioFile = new File(audioFilePath);
			long nPos = 0;
			// The size of a leftover partial file is the resume offset; with no file the download
			// starts at 0.
			if (audioFile.exists()) {
				nPos = audioFile.length();
			}

			Log.info(TAG, "downloadAudio(), download network audio file   url="
					+ url + "   audioFilePath=" + audioFile.getPath());

			client = createHttpClient();

			if (NetworkUtil.getNetworkType(AppContext.getContext()) == NetworkUtil.NetworkType.NETWORK_WAP) {
				HttpHost httpHost = new HttpHost(NetworkUtil.getHostIp(),
						NetworkUtil.getHostPort());
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						httpHost);
			}

			httpGet = new HttpGet(url);

			if (nPos > 0) {
				// For a 1000-byte partial file this sends "bytes=1000-", asking only for the rest.
				httpGet.addHeader("Range", "bytes=" + nPos + "-");
			}

			HttpResponse httpResponse = client.execute(httpGet);
			int nHttpResponseCode = httpResponse.getStatusLine().getStatusCode();

			if ((nHttpResponseCode != 200) && (nHttpResponseCode != 206)) {
				if (nHttpResponseCode == 404) {
					return null;
				} else {
					if (httpGet != null) {
						httpGet.abort();
					}
					return null;
				}

			}
			// A server that ignores the Range header answers 200 with the whole body, written from the start.
			if (nHttpResponseCode == 200) {
				nPos = 0;
			}

			entity = httpResponse.getEntity();
			if (entity == null || entity.getContent() == null) {
				currentUrl = null ;
				return null;
			}

			bis = new BufferedInputStream(entity.getContent(), 8192);

			// With Content-Range "bytes 1000-4999/5000" the text after the last '/' gives a total
			// of 5000; without that header the entity length is used, which is -1 when unknown and
			// rejected below.
			long nTotalSize = entity.getContentLength();
			Header headCR = httpResponse.getFirstHeader("Content-Range");
			String sCR = null;
			if (headCR != null) {
				sCR = headCR.getValue();
				nTotalSize = Long
						.parseLong(sCR.substring((sCR.lastIndexOf('/') + 1)));

			}

			if (nTotalSize < 0) {
				Log.logError(TAG, "Error  contentLength=" + nTotalSize);
				return null;
			}

			byte buf[] = new byte[8192];
			int nRead = -1;
			oSavedFile = new RandomAccessFile(audioFile, "rw");
			// Writing starts at the resume offset, or at 0 when the server answered 200.
			oSavedFile.seek(nPos);
			while ((nRead = bis.read(buf)) != -1) {
				
				oSavedFile.write(buf, 0, nRead);
				
				// Cancellation is checked after each chunk is written, so what was read stays in
				// the partial file for a later resume.
				if(isCancelled()){
					Log.logError(TAG, "Error  下载取消了");
					break ;
				}
			}
			
			
			// The whole file length is compared with the full resource size, so a completed resume
			// of 1000 plus 4000 bytes against 5000 passes and the file is renamed.
			if (oSavedFile.length() >= nTotalSize) {

				audioFilePath = createFilePath(audioDir, url);
				File fileCache = new File(audioFilePath);

				audioFile.renameTo(fileCache);

				Log.info(TAG, "下载完成了哈哈  renameTo " + audioFile.getPath()
						+ "\n to  " + fileCache.getPath());
				
			} else {
				audioFilePath = null;
			}
			
			// A cancelled task returns null even when the file was completed and renamed.
			if(isCancelled()){
				audioFilePath = null ;
			}
			
		} catch (Exception e) {

			if (httpGet != null) {
				httpGet.abort();
			}
			Log.logError(TAG, "1-Error in downloadAudio - "+e);
			e.printStackTrace();
			audioFilePath = null;

		} finally {
			// Clearing currentUrl here makes isDownloadingUrl false once this download ends,
			// whatever the outcome.
			currentUrl = null ;

			if (entity != null) {
				try {
					EntityUtils.consume(entity);
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.logError(TAG, "2-Error in downloadAudio - " + e
							+ ", url=" + url);
				}
			}

			if (oSavedFile != null) {
				try {
					oSavedFile.close();
				} catch (IOException e) {
					Log.logError(TAG, "3-Error in downloadAudio - " + e);
				}
			}

			if(httpGet!=null){
				httpGet.abort();
			}
		}

		return audioFilePath;
	}
    
}
