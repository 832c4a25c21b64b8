/*
 * Runs as an IntentService that clears cached files on its worker thread, one intent at a time,
 * steered by two boolean extras. With "clear_cache" set it calls MyImageCache.clearCache(true) and
 * stops there. Otherwise it picks a cache directory, then either deletes that directory's "http"
 * and "images" subfolders (with "clear_old") or calls MyImageCache.clearCache(false). It then
 * times the work and writes a stats record to the debug log.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.model.DeviceInfo;
import com.solbebex.user_Nb4D15.model.logmodel.LogInfo;
import com.solbebex.user_Nb4D15.utils.FileUtils;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 清除缓存图片的intentservice
 *
 */
public class AutoClearCacheService extends IntentService {
	/**
	 * Both flags are overwritten at the start of every onHandleIntent, so no value carries from
	 * one intent to the next.
	 */
	private boolean clearOld;
	private boolean clearRequested;
	
	public AutoClearCacheService(){
		super("AutoClearCacheService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		clearOld = intent.getBooleanExtra("clear_old", false); // 控制在后台是否清除之前的文件
		clearRequested=intent.getBooleanExtra("clear_cache", false);
		
		if(clearRequested){
			MyImageCache.getInstance(AppContext.getContext()).clearCache(true);
		}else{
			boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState());
			String cacheDir = null;
			// The internal cache dir is chosen only when external storage is not mounted and is
			// removable. Every other case tries the external cache dir first and falls back to the
			// internal one.
			if (!hasExternalStorage && Utils.isExternalStorageRemovable()) {
				cacheDir = AppContext.getContext().getCacheDir().getPath();
			} else {
				File externalCacheDir = Utils.getExternalCacheDir(AppContext.getContext());
				if (externalCacheDir == null) {
					externalCacheDir = AppContext.getContext().getCacheDir();
				}
				// If no directory can be found, the method returns before any clearing and before
				// the stats log.
				if (externalCacheDir == null)
					return;
				cacheDir = externalCacheDir.getPath();
			}
			
			long start = System.currentTimeMillis();
			if(clearOld){
				// cacheDir is only used on this branch, to delete its http and images subfolders.
				clearCacheDirs(cacheDir);
			}else{
				MyImageCache.getInstance(AppContext.getContext()).clearCache(false);
			}
			
			long end = System.currentTimeMillis();
			long duration = end - start;
			// Formats the start time to the minute, with an underscore between the date and the
			// time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
			String startTime = sdf.format(new Date(start));
			reportClearStats(startTime, duration + "");
		}
	}

	private void clearCacheDirs(String cacheDir){
		String httpCachePath=cacheDir+File.separator+"http";
		String imgCachePath=cacheDir+File.separator+"images";
		
		FileUtils.deleteDir(httpCachePath);
		FileUtils.deleteDir(imgCachePath);
	}
	
	/**
	 * Only a debug log line is produced: device fields are filled when DeviceInfo is available,
	 * and the common log reads like "StarTime:<start>,Duration:350" for a 350 ms run.
	 */
	private void reportClearStats(String startTime, String durTime){
		LogInfo statsLog=new LogInfo();
		DeviceInfo deviceInfo=DeviceInfo.getInstance(AppContext.getContext());
		statsLog.setModel("Android");
		
		if(deviceInfo!=null){
			String version = "sdk=" + deviceInfo.sdkVersion
					+ " version=" + deviceInfo.osVersion;
			statsLog.setSystemVer(version);
			statsLog.setAppVer(deviceInfo.appVersion);
			statsLog.setPlatform(deviceInfo.manufacturer+deviceInfo.model);
		}
		statsLog.setChannel(Utils.getChannel());
		StringBuffer sb = new StringBuffer();
		sb.append("StarTime"+":" + startTime+",");
		sb.append("Duration" + ":" + durTime);
		
		statsLog.setCommonLog(sb.toString());
		Log.d("AutoClearCacheService", "crashLog="+statsLog.toJson());
	}
}
