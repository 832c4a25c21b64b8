/*
 * Feeds touch events into a VelocityTracker and keeps a copy of the latest event. The tracker is
 * created on the first addEvent and released by stop, and isStarted reports whether one exists.
 */
package com.solbebex.user_Nb4D15.utils;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class MotionDetector {

	public enum MotionIntent {
		UNKNOWN, VIRTICAL_SCROLL, HORIZONTAL_SCROLL
	}

	/**
	 * Five dp converted to pixels once, when the class loads.
	 */
	private static final int minScrollDistance = DisplayManager.dpToPx(5);
	private VelocityTracker velocityTracker;
	private MotionEvent lastEvent;

	public void stop() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * The first event after construction or stop starts a new tracker, so isStarted is then true.
	 */
	public void addEvent(MotionEvent event) {
		// obtain copies the event, so the stored copy stays valid after the caller's event is
		// recycled.
		lastEvent = MotionEvent.obtain(event);
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	public VelocityTracker getVelocityTracker() {
		return velocityTracker;
	}

	public boolean isStarted() {
		return velocityTracker != null;
	}

}
