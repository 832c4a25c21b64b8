package com.solbebex.user_Nb4D15.fragment;

import android.view.View;

class PlayListFragment$1$1 implements View.OnClickListener {

	final PlayListFragment$1 parent;

	PlayListFragment$1$1(PlayListFragment$1 parent) {
		this.parent = parent;
	}

	/**
	 * Close finishes the host activity.
	 */
	public void onClick(View v) {
		this.parent.fragment4.getActivity().finish();
	}
}
