package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.model.AudioInfo;

/**
 * Player button of an audio comment: the play-state icon (as AudioPlayerButton) and the length in
 * seconds, e.g. 15".
 */
public class CommentFeedAudioPlayerButton extends TextView {

	public CommentFeedAudioPlayerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(AudioInfo audioInfo) {
		setCompoundDrawablesWithIntrinsicBounds(AudioPlayerButton.iconOf(audioInfo.getPlayState()), 0, 0, 0);
		setText(audioInfo.getLength() + "\"");
	}
}
