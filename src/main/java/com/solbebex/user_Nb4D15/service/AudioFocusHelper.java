package com.solbebex.user_Nb4D15.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Convenience class to deal with audio focus. This class deals with everything
 * related to audio focus: it can request and abandon focus, and will intercept
 * focus change events and deliver them to an {@link AudioFocusable}.
 * 
 */
public class AudioFocusHelper implements
        AudioManager.OnAudioFocusChangeListener {
    AudioFocusable focusable;
    AudioManager audioManager;

    /**
     * Constructs an AudioFocusHelper instance.
     * 
     * @param ctx Context to use for accessing {@link AudioManager}.
     * @param focusable Focusable to call to notify focus changes.
     */
    public AudioFocusHelper(Context ctx, AudioFocusable focusable) {
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        this.focusable = focusable;
    }

    /**
     * Requests audio focus.
     * 
     * @return True if the focus was actually granted, false otherwise.
     */
    public boolean requestFocus() {
        // Requests long-term focus on the music stream. Returns true only when focus is granted
        // immediately.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns true if focus was abandoned. */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
                .abandonAudioFocus(this);
    }

    /** Listens to changes in audio focus and relays events to the focusable. */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no focusable, focus changes are ignored.
        if (focusable == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusable.onFocusGained();
                break;
            // Permanent and transient loss both pass false. Only a duckable loss passes true,
            // which the interface reads as a temporary loss where playback may continue at lower
            // volume.
            case AudioManager.AUDIOFOCUS_LOSS:
                focusable.onFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focusable.onFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                focusable.onFocusLost(true);
                break;
        }
    }
}
