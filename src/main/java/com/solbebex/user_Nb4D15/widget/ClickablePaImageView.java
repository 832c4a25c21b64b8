package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;

/**
 * MyImageView that tells a single tap from a double tap. A single tap is reported only once the
 * double-tap timeout has passed without a second tap.
 */
public class ClickablePaImageView extends MyImageView {
	private OnDoubleClickListener onDoubleClickListener;
	private GestureDetector gestureDetector;

	public ClickablePaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClickablePaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onDoubleClickListener.onSingleClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				onDoubleClickListener.onDoubleClick();
				return true;
			}
		});
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		this.onDoubleClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (onDoubleClickListener != null) {
			handled |= gestureDetector.onTouchEvent(event);
		}
		return handled;
	}
}
