/*
 * Two no-argument callbacks signalling that playback started or stopped.
 */
package com.solbebex.user_Nb4D15.listener;

public interface HomePlayingStateListener {

    public void onPlayStarted();

    public void onPlayStopped();
}
