package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.R;

/**
 * Like count of a post with a heart that is filled when the user likes the post.
 */
public class LikeButton extends TextView {

	public LikeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLikeButtonStyle(boolean favored) {
		setCompoundDrawablesWithIntrinsicBounds(favored ? R.drawable.like_button_on : R.drawable.like_button_off, 0, 0, 0);
	}
}
