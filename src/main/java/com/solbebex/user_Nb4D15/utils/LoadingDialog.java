/*
 * Keeps one shared, non-cancelable loading dialog, with optional text, in a static field.
 * showLoading creates or re-shows it, and dismissLoading closes it and drops the reference. The
 * window attach and detach callbacks keep the static attached flag current, and that flag decides
 * whether showLoading may reuse the instance.
 */
package com.solbebex.user_Nb4D15.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.widget.BaseDialog;

public class LoadingDialog extends BaseDialog {

    public interface LoadingBackListener {

    }

    /**
     * Inflates the loading layout. The text view is made visible and filled only for non-empty
     * text; otherwise it keeps the visibility the layout gives it.
     */
    private LoadingDialog(Context context, int theme, String text) {
        super(context, theme);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.myview, null);
        TextView textView = (TextView) view.findViewById(R.id.loading_text);
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
    }

    private static LoadingDialog instance;
    private static boolean attached;

    /**
     * When an instance already exists and is attached, the context and text of this call are
     * ignored; the first text stays.
     */
    public static LoadingDialog showLoading(Context context, String text) {
        // A new dialog is built when none exists or the old one has left its window, so a detached
        // dialog is never shown again.
        if (instance == null || !attached) {
            instance = new LoadingDialog(context, R.style.LoadingThemeDialog, text);
            instance.show();
            attached = true;
            instance.setCancelable(false);
        } else if (instance != null && !instance.isShowing()) {
            // An attached but hidden instance is shown again with its old text.
            instance.show();
            attached = true;
            instance.setCancelable(false);
        }
        return instance;
    }

    public static void dismissLoading() {
        // Nothing happens unless the dialog is attached, which it is from show() until its window
        // goes.
        if (instance != null && instance.isShowing() && attached) {
            // Calling onDetachedFromWindow directly clears attached before dismiss. Setting
            // instance to null makes the next showLoading build a new dialog.
            instance.onDetachedFromWindow();
            instance.dismiss();
            instance = null;
        }
    }

    /**
     * Resolves the string through the application context, not the context passed in.
     */
    public static void showLoadingById(Context context, int resId) {
        showLoading(context, AppContext.getContext().getString(resId));
        instance.setCancelable(false);
    }

    /**
     * Checks only visibility, not the attached flag.
     */
    public static boolean isShow() {
        return instance != null && instance.isShowing();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
