package com.solbebex.user_Nb4D15.fragment;

/**
 * Deferred load posted by performRequest. It goes through runLoadList because loadList is private.
 */
class OfflineFragment$2 implements Runnable {

	final OfflineFragment fragment;

	final boolean refresh;

	OfflineFragment$2(OfflineFragment fragment, boolean val) {
		this.fragment = fragment;
		this.refresh = val;
	}

	public void run() {
		OfflineFragment.runLoadList(this.fragment, this.refresh);
	}
}
