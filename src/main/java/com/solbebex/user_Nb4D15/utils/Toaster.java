/*
 * Every method ends in the same call that shows a LENGTH_SHORT toast. The resource-id forms first
 * turn the id into text through the given context.
 */
package com.solbebex.user_Nb4D15.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The different names are the same thing.
 */
public class Toaster {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // getString throws Resources.NotFoundException for an unknown id, before any toast is
        // made.
        show(context, context.getString(resId));
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    /**
     * An Activity is a Context, so this goes through the plain text path.
     */
    public static void showInActivity(Activity activity, String text) {
        show(activity, text);
    }
}
