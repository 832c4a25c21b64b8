package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top over sweepAngle degrees. While running is set,
 * CircleAnimationThread advances it by one full turn every max seconds.
 */
public class CircleView extends View {
	volatile boolean running;
	int max;
	float sweepAngle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getResources().getDisplayMetrics().density * 3;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawArc(bounds, -90, sweepAngle, false, paint);
	}
}
