/*
 * Turns media-button broadcasts into playback commands. Play/pause, headset hook, next and
 * previous go to the PlayListController singleton; stop, rewind and fast-forward go to the
 * MediaPlayerController found from the receiving context. Only key-down acts, except that rewind
 * and fast-forward also react to key-up to end the seek. Other actions and keys are ignored.
 */
package com.solbebex.user_Nb4D15.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;

public class MediaButtonReceiver extends BroadcastReceiver {

	private static String TAG = "MediaButtonReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Log.i(TAG, "Action ---->" + intentAction + "  KeyEvent----->" + event);
		
		// The event is logged before this check, so broadcasts with other actions are still logged
		// and then dropped.
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
			return;
		int keyAction = event.getAction();

		int keycode = event.getKeyCode();
		if (keyAction == KeyEvent.ACTION_DOWN) {
			switch (keycode) {
				// The headset hook and play/pause both call resumeCurrent; there is no separate
				// pause path here.
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					PlayListController.getInstance().resumeCurrent();
					break;
				// Stop goes through the controller so that its notification is hidden along with
				// stopping playback.
				case KeyEvent.KEYCODE_MEDIA_STOP:
					MediaPlayerController.fromContext(context).stopAndHideNotification();
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					PlayListController.getInstance().playNext();
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					PlayListController.getInstance().playPrevious();
					break;
				// Rewind and fast-forward are split across press and release: down starts the
				// seek, and up ends it. The two switches must stay paired.
				case KeyEvent.KEYCODE_MEDIA_REWIND:
					MediaPlayerController.fromContext(context).rewindCurrentPost();
					break;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					MediaPlayerController.fromContext(context).fastForwardCurrentPost();
					break;
				default:
					break;
			}
		} else if (keyAction == KeyEvent.ACTION_UP) {
			switch (keycode) {
				case KeyEvent.KEYCODE_MEDIA_REWIND:
					MediaPlayerController.fromContext(context).endRewindCurrentPost();
					break;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					MediaPlayerController.fromContext(context).endFastForwardCurrentPost();
					break;
				default:
					break;
			}
		}
	}

}
