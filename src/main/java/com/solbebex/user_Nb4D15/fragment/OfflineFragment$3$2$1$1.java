package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;

class OfflineFragment$3$2$1$1 implements DialogInterface.OnClickListener {

	final OfflineFragment$3$2$1 parent;

	OfflineFragment$3$2$1$1(OfflineFragment$3$2$1 parent) {
		this.parent = parent;
	}

	/**
	 * Runs only on confirm. It passes the activity looked up at click time, then reloads from the
	 * first page.
	 */
	public void onClick(DialogInterface dialogInterface, int i) {
		AudioOfflineDownTask.getInstance(
				AppContext.getContext()).clearCache(
				this.parent.parent.parent.fragment3
						.getActivity());
		this.parent.parent.parent.fragment3.performRequest(true);
	}
}
