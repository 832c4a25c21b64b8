package com.solbebex.user_Nb4D15.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of which one instance is shared: the last one shown. dismissInstance closes it.
 */
public class EmptyDialog extends Dialog {

    private static EmptyDialog instance;

    public EmptyDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        instance = this;
        super.show();
    }

    public static void dismissInstance() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }
}
