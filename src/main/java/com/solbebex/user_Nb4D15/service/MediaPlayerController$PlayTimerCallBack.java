package com.solbebex.user_Nb4D15.service;

/**
 * Called from notifyTimerFinished only while a callback is registered.
 */
public interface MediaPlayerController$PlayTimerCallBack {
        public void onTimerFinished();
    }
