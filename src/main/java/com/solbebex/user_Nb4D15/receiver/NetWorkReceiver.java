/*
 * Reacts to connectivity broadcasts by starting or halting offline audio downloads. Every
 * broadcast first stamps the check time in Variables. A connected Wi-Fi network clears the
 * not-Wi-Fi flag and starts downloads. Any other connected type sets the flag, pauses the
 * StreamProxy and posts the offline notice, and both connected cases notify ApiHttpClient.
 */
package com.solbebex.user_Nb4D15.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Variables;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.StreamProxy;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;
import com.solbebex.user_Nb4D15.utils.NetworkUtil.NetworkType;
import com.solbebex.user_Nb4D15.utils.Toaster;

public class NetWorkReceiver extends BroadcastReceiver {

	String tag = "NetWorkReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Variables.setLastNetworkCheckTime(System.currentTimeMillis());
		// A broadcast without this extra defaults to false and is handled as connected.
		boolean isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
				false);
		if (!isNoConnectivity) {
		    NetworkType type = NetworkUtil.getNetworkType(context);
			AudioOfflineDownTask task = AudioOfflineDownTask.getInstance(context);
			if (type == NetworkUtil.NetworkType.NETWORK_WIFI) {
				Variables.setIsNotWifi(false);
			    task.startDownloads();
			} else {
				Variables.setIsNotWifi(true);
				StreamProxy.getInstance().pause();
				task.pushOfflineNotice();
			}
			ApiHttpClient.getInstance(context).onNetworkConnected();
		} else {
			// On loss, all download tasks are cancelled, and the toast appears only if the
			// database still records unfinished downloads.
			AudioOfflineDownTask.getInstance(context).cancelAllTasks();
			MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(context);
			if (db.hasUnfinished()) {
				Toaster.show(context, R.string.offline_down_stop);
			}
		}
	}

}
