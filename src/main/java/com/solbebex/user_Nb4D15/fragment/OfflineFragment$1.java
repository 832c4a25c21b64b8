package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController$PlayStateChange;
import com.solbebex.user_Nb4D15.utils.AudioHelper$State;

/**
 * Only state changes redraw the offline list; progress ticks are ignored.
 */
class OfflineFragment$1 implements MediaPlayerController$PlayStateChange {

	final OfflineFragment fragment;

	OfflineFragment$1(OfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void onPlayStateChanged(PlayAudioInfo playAudioInfo, boolean playState, AudioHelper$State state) {
		this.fragment.refreshAdapter();
	}

	public void onPlayProgress(int currentTime) {
	}
}
