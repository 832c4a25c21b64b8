package com.solbebex.user_Nb4D15.listener;

/**
 * Four callbacks for playback state changes: start, pause, stop and complete.
 */
public interface AudioProgressListener {

    public void onStart();

    public void onPause();

    public void onStop();

    public void onComplete();
}
