/*
 * Runs a background loop that keeps growing circleView.sweepAngle and redrawing it. While
 * circleView.running holds, every 10 ms it adds 3600 / (max * 1000), which is 3.6 when max is 1,
 * and posts an invalidate to the UI thread.
 */
package com.solbebex.user_Nb4D15.widget;

class CircleAnimationThread extends Thread {

	final CircleView circleView;

	CircleAnimationThread(final CircleView circleView) {
		this.circleView = circleView;
	}

	@Override
	public void run() {
		try {
			while (circleView.running) {
				sleep(10);
				final double len = (3600.0 / (circleView.max * 1000));
				circleView.sweepAngle += len;
				circleView.post(new Runnable() {
					@Override
					public void run() {
						circleView.invalidate();
					}
				});
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
}
