package com.solbebex.user_Nb4D15.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message.
 */
public class DianProgressDialog extends ProgressDialog {

	public DianProgressDialog(Context context) {
		super(context);
	}
}
