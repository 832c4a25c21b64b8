package com.solbebex.user_Nb4D15.utils;

import android.media.MediaPlayer;

import com.solbebex.user_Nb4D15.AppContext;

/**
 * Short UI sounds from res/raw.
 */
public class SoundEffectManager {

    /**
     * Plays the raw sound once on a player of its own, released when the sound ends. When the
     * sound cannot be opened nothing plays.
     */
    public static void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(AppContext.getContext(), rawResId);
        if (player == null) {
            Log.warn("SoundEffectManager", "cannot play raw sound " + rawResId);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
