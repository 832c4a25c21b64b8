package com.solbebex.user_Nb4D15.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a panel by moving its bottom margin by distance pixels (a negative distance
 * closes it). The layout starts the panel with a negative bottom margin, so it hides below the
 * views above it.
 */
public class ViewExpandAnimation extends Animation {

	private final View view;
	private final ViewGroup.MarginLayoutParams params;
	private final int startMargin;
	private final int distance;

	public ViewExpandAnimation(View view, int distance) {
		this(view, distance, 300);
	}

	public ViewExpandAnimation(View view, int distance, int duration) {
		this.view = view;
		this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		this.startMargin = params.bottomMargin;
		this.distance = distance;
		setDuration(duration);
		if (duration == 0) {
			applyTransformation(1f, null);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		params.bottomMargin = startMargin + (int) (distance * interpolatedTime);
		view.requestLayout();
	}
}
