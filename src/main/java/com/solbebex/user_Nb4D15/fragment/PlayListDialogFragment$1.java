package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;

class PlayListDialogFragment$1 implements DialogInterface.OnClickListener {

	final PlayListDialogFragment fragment;

	PlayListDialogFragment$1(PlayListDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * OK plays the stored post; the dismissal that follows finishes the activity.
	 */
	public void onClick(DialogInterface dialogInterface, int i) {
		this.fragment.playFromArguments();
	}
}
