/*
 * Answers the download confirmation dialog for one row: whether the user confirms or cancels, the
 * row's icon is redrawn from the record passed back.
 */
package com.solbebex.user_Nb4D15.audio;

import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;

class OfflineIconCallback implements AudioOfflineDownTask.CallBack {
	private final OfflineIconClickListener listener;

	OfflineIconCallback(OfflineIconClickListener onclicklistener) {
		this.listener = onclicklistener;
	}

	@Override
	public void onConfirm(AudioOfflineInfo offlineInfo) {

		listener.binder.updateIcon(offlineInfo);
	}

	@Override
	public void onCancel(AudioOfflineInfo offlineInfo) {
		listener.binder.updateIcon(offlineInfo);

	}
}
