package com.solbebex.user_Nb4D15.utils;

import android.content.Context;
import android.util.TypedValue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen metrics and dimension helpers. All sizes are in pixels.
 */
public class ViewUtils {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A new int on every call (View.generateViewId needs API 17; the app runs from 14). Used as
     * PendingIntent request codes.
     */
    public static int generateViewId() {
        return nextId.getAndIncrement();
    }
}
