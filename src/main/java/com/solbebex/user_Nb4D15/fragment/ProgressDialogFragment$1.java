package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressDialogFragment$1 implements DialogInterface.OnKeyListener {

	final ProgressDialogFragment fragment;

	ProgressDialogFragment$1(ProgressDialogFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it so back cannot close the dialog,
		// while other keys pass through.
		return keyCode == 4;
	}
}
