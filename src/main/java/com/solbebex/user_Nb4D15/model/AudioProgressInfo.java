/*
 * Groups two insertion-ordered maps of playback progress: playInfo is capped by
 * AudioProgressLinkedHashMap, while offlinePlayInfo is a plain LinkedHashMap with no limit.
 */
package com.solbebex.user_Nb4D15.model;

import java.util.LinkedHashMap;

/**
 * 列表播放存储播放进度，临时存放播放进度。
 */
public class AudioProgressInfo {

	// 分别保存两种播放的音频信息
	private AudioProgressLinkedHashMap playInfo;
	private LinkedHashMap offlinePlayInfo;

	public AudioProgressInfo() {
		playInfo = new AudioProgressLinkedHashMap();
		offlinePlayInfo = new LinkedHashMap();
	}

	public LinkedHashMap getOfflinePlayInfo() {
		return offlinePlayInfo;
	}

	public AudioProgressLinkedHashMap getPlayInfo() {
		return playInfo;
	}

	/**
	 * Both setters replace the map object itself, so references held elsewhere keep pointing at
	 * the old map.
	 */
	public void setOfflinePlayInfo(LinkedHashMap offlinePlayInfo) {
		this.offlinePlayInfo = offlinePlayInfo;
	}

	public void setPlayInfo(AudioProgressLinkedHashMap playInfo) {
		this.playInfo = playInfo;
	}

}
