package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view CircleAnimationThread turns: while running, the thread grows sweepAngle and redraws it.
 */
public class CircleView extends View {

	volatile boolean running;
	int max;
	float sweepAngle;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
