package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController$PlayStateChange;
import com.solbebex.user_Nb4D15.utils.AudioHelper$State;

class PlayListFragment$3 implements MediaPlayerController$PlayStateChange {

	final PlayListFragment fragment;

	PlayListFragment$3(PlayListFragment fragment) {
		this.fragment = fragment;
	}

	public void onPlayStateChanged(PlayAudioInfo playAudioInfo, boolean playState, AudioHelper$State state) {
		// Coalesces bursts so at most one redraw is pending. It fires 300 ms after the first
		// change, and later changes in that window add nothing.
		if (!this.fragment.handler.hasMessages(123)) {
			this.fragment.handler.sendEmptyMessageDelayed(123, 300);
		}
	}

	public void onPlayProgress(int currentTime) {
	}
}
