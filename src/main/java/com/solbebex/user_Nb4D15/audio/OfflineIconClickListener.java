/*
 * Handles a tap on a row's offline download control and picks an action from the stored record for
 * that audio. With no record, a logged-in user's feed is saved and downloaded, at once on Wi-Fi or
 * after a confirmation dialog otherwise. A record in state -1 or 0 is paused, state 2 is requeued
 * as 0 and restarted, and state 3 is only redrawn.
 */
package com.solbebex.user_Nb4D15.audio;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;
import com.solbebex.user_Nb4D15.utils.Toaster;

class OfflineIconClickListener implements View.OnClickListener {
	final FeedInfo feed;
	final OfflineIconBinder binder;
	
	OfflineIconClickListener(OfflineIconBinder binder,  FeedInfo feed) {
		this.binder = binder;
		this.feed = feed;
	}

	@Override
	public void onClick(View v) {
		AudioOfflineInfo dbOffline = MySqlLiteDataBase
				.getInstance(binder.context).getOfflineInfo(
						feed.getPost().getAudio().getId());
		if (dbOffline == null) {
			if (ApiHttpClient.getInstance(binder.context).isLoggedIn()) {
				// 未保存到数据库
				MySqlLiteDataBase dataBase = MySqlLiteDataBase
						.getInstance(binder.context);
				boolean success = dataBase.saveFeed(feed);
				if (success) {
					if (!NetworkUtil.isWiFi()) {
						// 提示用户做出选择
						AudioOfflineDownTask.getInstance(binder.context)
								.showDownloadConfirmDialog(binder.context,
										binder.getAudioId(),
										new OfflineIconCallback(this));
					} else {
						AudioOfflineDownTask.getInstance(binder.context).startDownloads();
						dbOffline = MySqlLiteDataBase
								.getInstance(binder.context).getOfflineInfo(
										feed.getPost().getAudio().getId());
						// On Wi-Fi the record is read again after startDownloads, so the icon
						// reflects whatever the download task stored.
						binder.updateIcon(dbOffline);
					}
					// 如果这是唯一的下载项目，通知更新
					int count = MySqlLiteDataBase.getInstance(binder.context)
							.getOfflineCount();
					// When the saved item is the only stored download, a synchronous local
					// broadcast reaches its receivers before onClick returns.
					if (count == 1) {
						LocalBroadcastManager
								.getInstance(binder.context)
								.sendBroadcastSync(
										new Intent(
												"com.solbebex.user_Nb4D15.service.action_bar_updated"));
					}
				} else {
					// 失败
					Toaster.show(binder.context, R.string.toast_down_load_failed);
				}

			} else {
				// 未登录
				Toaster.show(binder.context, R.string.toast_need_login);
			}

		} else if (dbOffline.getState() == -1
				|| dbOffline.getState() == 0) {
			// 如果已经在下载中，停止下载
			AudioOfflineDownTask.getInstance(
					binder.context).pauseTask(dbOffline);
			binder.updateIcon(dbOffline);
		} else if (dbOffline.getState() == 2) {
			// 重新下载
			dbOffline.setState(0);
			// The record is saved as 0 before startDownloads runs, and the redraw then shows the
			// loading icon that state 0 maps to.
			MySqlLiteDataBase.getInstance(binder.context)
					.updateOfflineInfo(dbOffline);
			AudioOfflineDownTask.getInstance(binder.context)
					.startDownloads();
			binder.updateIcon(dbOffline);

		} else if (dbOffline.getState() == 3) {

			binder.updateIcon(dbOffline);

		}

	}
}
