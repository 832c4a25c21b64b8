package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.model.AudioInfo;

/**
 * Play button of a post: its icon follows the play state of the post's audio.
 */
public class AudioPlayerButton extends ImageView {

	public AudioPlayerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Play states: 1 preparing shows the loading icon, 2 playing the pause icon, any other (3
	 * paused, 4 stopped) the play icon.
	 */
	static int iconOf(int playState) {
		switch (playState) {
		case 1:
			return R.drawable.audio_button_loading;
		case 2:
			return R.drawable.audio_button_pause;
		default:
			return R.drawable.audio_button_play;
		}
	}

	public void updateAudioInfo(AudioInfo audioInfo) {
		setImageResource(iconOf(audioInfo.getPlayState()));
	}

	public void showLoading() {
		setImageResource(R.drawable.audio_button_loading);
	}
}
