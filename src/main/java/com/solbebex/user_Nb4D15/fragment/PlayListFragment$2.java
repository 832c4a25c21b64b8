package com.solbebex.user_Nb4D15.fragment;

import android.os.Handler;
import android.os.Message;

class PlayListFragment$2 extends Handler {

	final PlayListFragment fragment;

	PlayListFragment$2(PlayListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Message 123 redraws the list and the empty tip; other what values are ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 123:
				this.fragment.getPlayListAdapter().notifyDataSetChanged();
				this.fragment.updateEmptyView();
			default:
				break;
		}
	}
}
