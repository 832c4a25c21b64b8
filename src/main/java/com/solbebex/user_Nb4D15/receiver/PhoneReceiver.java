/*
 * Pauses playback for calls and resumes it when the phone returns to idle. An outgoing call or
 * ringing calls pauseAndStopAll, and idle calls resumeAfterPause. Off-hook changes nothing, so
 * playback paused at ringing stays paused through the call.
 */
package com.solbebex.user_Nb4D15.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.solbebex.user_Nb4D15.service.MediaPlayerController;

public class PhoneReceiver extends BroadcastReceiver {

	String tag = "PhoneReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(tag, "action=" + action);
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			MediaPlayerController.fromContext(context).pauseAndStopAll();
		} else {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Broadcasts with a missing or empty state extra are ignored.
			if (TextUtils.isEmpty(state))
				return;
			if (TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(state)) {
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equalsIgnoreCase(state)) {
				MediaPlayerController.fromContext(context).resumeAfterPause();
			} else if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(state)) {
				MediaPlayerController.fromContext(context).pauseAndStopAll();
			}
		}
	}

}
