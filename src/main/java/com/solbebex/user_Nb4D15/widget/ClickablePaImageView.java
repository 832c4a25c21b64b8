/*
 * Feeds every touch both to the image view's own handling and to a DoubleTapDetector, which
 * reports single and double taps to the listener set here.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;

/**
 * MyImageView that tells a single tap from a double tap (DoubleTapDetector).
 */
public class ClickablePaImageView extends MyImageView {
	private final DoubleTapDetector doubleTapDetector = new DoubleTapDetector(getContext());

	public ClickablePaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickablePaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		doubleTapDetector.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// The bitwise | evaluates both sides, so the detector sees every event even after super
		// has consumed it. With no listener set, the detector answers false.
		return doubleTapDetector.onTouchEvent(event) | handled;
	}
}
