package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;

class PlayListDialogFragment$2 implements DialogInterface.OnDismissListener {

	final PlayListDialogFragment fragment;

	PlayListDialogFragment$2(PlayListDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Finishes the activity on every dismissal, including cancel and back.
	 */
	public void onDismiss(DialogInterface dialog) {
		this.fragment.getActivity().finish();
	}
}
