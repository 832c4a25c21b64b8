package com.solbebex.user_Nb4D15.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;

public class PlayBeep {

	private static PlayBeep instance;
	MediaPlayer mediaPlayer;
	MediaPlayer.OnCompletionListener completionListener;
	
	private PlayBeep(){}
	
	public static PlayBeep getInstance(){
		if(instance==null){
			instance=new PlayBeep();
		}
		return instance;
	}
	
	/**
	 * Creates a new player on each call. A failure is logged and ends the beep at once, unheard.
	 */
	public void playBeepSound() {
		try {
			Context context = AppContext.getContext();
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.timeout_gong);
			if (afd != null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor is closed once setDataSource has received it, before prepare.
				afd.close();
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(internalListener);
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A beep that cannot play still ends, so whatever waits for its end goes on.
			internalListener.onCompletion(mediaPlayer);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
		this.completionListener=listener;
	}
	
	/**
	 * Calls the caller's listener first, then releases the finished player and clears the field if
	 * it still holds that player, so it is not reused after completion.
	 */
	private MediaPlayer.OnCompletionListener internalListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			if(completionListener!=null){
				completionListener.onCompletion(mediaPlayer);
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
				if (PlayBeep.this.mediaPlayer == mediaPlayer)
					PlayBeep.this.mediaPlayer = null;
			}
		}
	};
	
	
}
