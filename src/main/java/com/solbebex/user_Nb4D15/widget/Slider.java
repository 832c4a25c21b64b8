package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that tells the lists around it while a finger drags it, so that they leave the
 * gesture to it (PullToRefreshListView.InternalListView).
 */
public class Slider extends SeekBar {
	private static boolean sliderScrolling;

	public Slider(Context context) {
		super(context);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Slider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static boolean isSliderScrolling() {
		return sliderScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			sliderScrolling = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			sliderScrolling = false;
		}
		return super.onTouchEvent(event);
	}
}
