package com.solbebex.user_Nb4D15.listener;

/**
 * Four callbacks from AudioProgressWatcher: start, progress tick, pause and stop.
 */
public interface AudioProgressListener {

    public void onStart();

    public void onPause();

    public void onStop();

    public void onProgress();
}
