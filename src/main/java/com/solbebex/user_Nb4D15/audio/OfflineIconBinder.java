/*
 * Binds one list row's container, icon and label to a feed, and redraws them from the stored
 * offline download record while acting as a state listener for the download task. bind must run
 * before updateIcon or onStateChanged, because those use the views and context it stores. bind
 * resets the row, attaches a click listener and, when the audio has a stored record, posts a
 * redraw through the controller's handler.
 */
package com.solbebex.user_Nb4D15.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;

class OfflineIconBinder implements AudioOfflineDownTask.StateChangeListener {
	final OfflineIconController controller;
	private ViewGroup container;

	Context context;
	private FeedInfo feed;
	private ImageView icon;
	private TextView label;

	OfflineIconBinder(OfflineIconController offlineIconController) {
		this.controller = offlineIconController;
	}

	/**
	 * Records for other posts are ignored, matched by post id. States -1 and 0 show an animated
	 * loading icon, 2 a retry icon, and 3 the completed icon with light text; any other state
	 * leaves the row unchanged.
	 */
	final void updateIcon(AudioOfflineInfo info) {
		if (info == null) {
			return;
		}
		// 1.判断当前是不是同一个音频
		if (info.getPostId().equals(getPostId())) {
			if (info.getState() == -1
					|| info.getState() == 0) {

				AnimationDrawable animationDrawable = (AnimationDrawable) context
						.getResources().getDrawable(
								R.drawable.loading_fireball_orange);
				icon.setImageDrawable(animationDrawable);
				label.setTextColor(AppContext.getContext().getResources()
						.getColor(R.color.app_blue_deep));
				label.setText(R.string.offline_state_down);
				try {
					animationDrawable.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.getState() == 2) {
				icon.setImageResource(R.drawable.offline_icon_regain);
				label.setTextColor(AppContext.getContext().getResources()
						.getColor(R.color.app_blue_deep));
				label.setText(R.string.offline_state_down);
			} else if (info.getState() == 3) {
				label.setTextColor(AppContext.getContext().getResources()
						.getColor(R.color.app_blue_light));
				label.setText(R.string.offline_state_down_success);
				icon.setImageResource(R.drawable.offline_icon_completed);
			}
		}

	}

	public String getPostId() {
		return this.feed != null && feed.getPost() != null ? feed.getPost()
				.getId() : null;
	}

	public void bind(Context context,ViewGroup audioContainer, ImageView ivAudioTrend,
			TextView label, FeedInfo feed) {
		this.container = audioContainer;

		icon = ivAudioTrend;
		this.context = context;

		this.feed = feed;
		this.label = label;
		container.setOnClickListener(new OfflineIconClickListener(this, feed));

		// Reset first so a reused row does not keep an earlier feed's icon and label when there is
		// no stored row.
		showDefaultIcon();
		// 显示目前当前状态
		AudioOfflineInfo info = MySqlLiteDataBase.getInstance(this.context)
				.getOfflineInfo(feed.getPost().getAudio().getId());
		// The lookup is by audio id while updateIcon matches by post id; when no record is stored,
		// the row keeps the default look set above.
		if (info != null) {
			controller.handler.post(new OfflineIconRefreshTask(this, info));
		}

	}

	@Override
	public void onStateChanged(AudioOfflineInfo info) {
		updateIcon(info);
	}

	/**
	 * Returns null when the feed, its post or its audio is missing.
	 */
	public String getAudioId() {
		return this.feed != null && feed.getPost() != null
				&& feed.getPost().getAudio() != null ? feed.getPost()
				.getAudio().getId() : null;
	}

	/**
	 * Default look: the more icon, deep blue colour and no text, which is what a row shows before
	 * any download.
	 */
	public void showDefaultIcon() {
		icon.setImageResource(R.drawable.play_icon_more);
		label.setTextColor(AppContext.getContext().getResources()
				.getColor(R.color.app_blue_deep));
		label.setText(null);
	}
}
