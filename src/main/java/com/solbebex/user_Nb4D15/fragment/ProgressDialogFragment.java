/*
 * Shows a progress dialog that back cannot dismiss, with its message taken from getMessage, which
 * subclasses may override.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.widget.DianProgressDialog;

public class ProgressDialogFragment extends DialogFragment {

	private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes back so it cannot close the dialog, while other keys pass
			// through.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DianProgressDialog dialog = new DianProgressDialog(getActivity());
		dialog.setMessage(getMessage());
		// Called on the fragment, not the dialog, so the fragment's own cancel handling also
		// refuses to cancel. The key listener below additionally consumes back.
		setCancelable(false);
		dialog.setOnKeyListener(this.keyListener);
		return dialog;
	}

	protected String getMessage() {
		return getString(R.string.progress_process);
	}

}
