/*
 * A ScrollView that leaves horizontal drags to its children. From each ACTION_DOWN it adds up
 * absolute x and y movement. Once total horizontal travel exceeds vertical travel, it declines to
 * intercept, and other gestures get normal ScrollView handling.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	private float lastX;
	private float lastY;
	private float dxSum;
	private float dySum;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both totals restart at each new gesture.
			dxSum = dySum = 0;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			final float y = event.getY();
			final float dx = Math.abs(x - lastX);
			final float dy = Math.abs(y - lastY);
			dxSum += dx;
			dySum += dy;
			lastX = x;
			lastY = y;

			// The totals decide, not the last step. Moves of (5, 1) then (1, 3) give 6 > 4, which
			// still counts as horizontal.
			if (dxSum > dySum) { // 横滑
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
