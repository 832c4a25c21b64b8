package com.solbebex.user_Nb4D15.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scrolls a view vertically from one scrollY to another over DURATION_MS, slowing down towards
 * the end. Post it to the handler; it reposts itself every FRAME_DELAY_MS until it arrives, then
 * tells the listener. stop() cancels it without telling the listener.
 */
public class SmoothScrollRunnable implements Runnable {

    public interface OnScrollFinishListener {
        void onScrollFinish();
    }

    private static final int DURATION_MS = 200;
    private static final int FRAME_DELAY_MS = 16;

    private final Interpolator interpolator = new DecelerateInterpolator();
    private final Handler handler;
    private final View view;
    private final int fromY;
    private final int toY;
    private long startTime = -1;
    private boolean running = true;
    private OnScrollFinishListener listener;

    public SmoothScrollRunnable(Handler handler, View view, int fromY, int toY) {
        this.handler = handler;
        this.view = view;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == -1) {
            startTime = now;
        }
        float fraction = Math.min(1f, (now - startTime) / (float) DURATION_MS);
        int y = fromY + Math.round((toY - fromY) * interpolator.getInterpolation(fraction));
        view.scrollTo(0, y);
        if (y != toY) {
            handler.postDelayed(this, FRAME_DELAY_MS);
        } else if (listener != null) {
            listener.onScrollFinish();
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void setOnScrollFinishListener(OnScrollFinishListener listener) {
        this.listener = listener;
    }
}
