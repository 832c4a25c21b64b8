/*
 * Saves or restores the playlist on an IntentService worker thread, steered by the int extra
 * "type". Type 1 empties the database playlist and then saves everything from PlayListController.
 * Type 2 resets the controller and then loads the stored playlist into it. The two static request
 * methods start the service with these codes.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.PlayListController;

/**
 * 保存当前播放列表到数据库
 * 
 */
public class SavePlayListService extends IntentService {

	public SavePlayListService() {
		super("SavePlayListService");
	}

	/**
	 * 存储歌单
	 * 
	 * @param context
	 */
	public static void requestSavePlayList(Context context) {
		// Builds the intent from AppContext, not from the context argument.
		Intent intent = new Intent(AppContext.getContext(), SavePlayListService.class);
		intent.putExtra("type", 1);
		AppContext.getContext().startService(intent);
	}
	
	
	/**
	 * 载入历史保存歌单
	 * 
	 * @param context
	 */
	public static void requestLoadPlayList(Context context) {
		Intent intent = new Intent(AppContext.getContext(), SavePlayListService.class);
		intent.putExtra("type", 2);
		AppContext.getContext().startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra reads as 0, and any value other than 1 or 2 does nothing.
		int type=intent.getIntExtra("type", 0);
		// Clearing before saving leaves only the current list in the database.
		if(type==1){//1为存储，2为读取
			Log.i("SavePlayListService", "保存播放列表");
			//先删除
			MySqlLiteDataBase.getInstance(getApplicationContext()).clearPlaylist();
			//再存储
			PlayListController.getInstance().saveAllToDb();
		}else if(type==2){
			// Resetting before adding keeps the loaded list from being appended to entries already
			// in the controller.
			Log.i("SavePlayListService", "获取保存的播放列表");
			//先清空
			PlayListController.getInstance().reset();
			//再添加
			PlayListController.getInstance().addPlayList(MySqlLiteDataBase.getInstance(getApplicationContext()).getPlaylist());
		}
	}

}
