/*
 * Routes each touch through TextView's own handling and through a DoubleTapDetector, which calls
 * the listener set here on a single or a double tap.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;

/**
 * TextView that tells a single tap from a double tap (DoubleTapDetector).
 */
public class ClickableTextView extends TextView {
	private final DoubleTapDetector doubleTapDetector = new DoubleTapDetector(getContext());

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		doubleTapDetector.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// | evaluates both sides, so the detector always sees the event, and the view consumes it
		// if either part does.
		return doubleTapDetector.onTouchEvent(event) | handled;
	}
}
