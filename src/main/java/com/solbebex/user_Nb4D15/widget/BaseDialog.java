package com.solbebex.user_Nb4D15.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog base, themed by the caller (MyDialogBuilder, LoadingDialog).
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
