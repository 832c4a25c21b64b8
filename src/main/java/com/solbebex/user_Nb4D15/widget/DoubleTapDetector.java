package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;

/**
 * Tells a single tap from a double tap for the clickable views. A single tap is reported only once
 * the double-tap timeout has passed without a second tap.
 */
class DoubleTapDetector extends GestureDetector.SimpleOnGestureListener {
	OnDoubleClickListener listener;
	private final GestureDetector detector;

	DoubleTapDetector(Context context) {
		detector = new GestureDetector(context, this);
	}

	boolean onTouchEvent(MotionEvent event) {
		return listener != null && detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		listener.onSingleClick();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleClick();
		return true;
	}
}
