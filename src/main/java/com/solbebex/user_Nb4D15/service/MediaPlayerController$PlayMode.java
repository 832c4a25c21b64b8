package com.solbebex.user_Nb4D15.service;

/**
 * togglePlayMode flips between these two; playInfo resets to MODE_DEFAULT.
 */
public enum MediaPlayerController$PlayMode {
        MODE_SIGLE_CYCLE, MODE_DEFAULT
    }
