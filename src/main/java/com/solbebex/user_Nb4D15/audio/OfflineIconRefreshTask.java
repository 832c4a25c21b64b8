/*
 * Carries one stored record to the binder's updateIcon when it runs, which lets bind defer the
 * redraw through a handler.
 */
package com.solbebex.user_Nb4D15.audio;

import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;

class OfflineIconRefreshTask implements Runnable {
	final AudioOfflineInfo info;
	final OfflineIconBinder binder;

	OfflineIconRefreshTask(OfflineIconBinder binder, AudioOfflineInfo info) {
		this.binder = binder;
		this.info = info;
	}

	@Override
	public void run() {
		binder.updateIcon(info);
	}

}
