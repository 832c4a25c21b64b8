package com.solbebex.user_Nb4D15.service;

/**
 * Started fires on audio ready; stopped fires on pause or completion.
 */
public interface MediaPlayerController$HomePlayStateListener {
        public void onHomeStarted();

        public void onHomeStopped();
    }
