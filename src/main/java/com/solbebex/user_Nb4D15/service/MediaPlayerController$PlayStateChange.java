package com.solbebex.user_Nb4D15.service;

import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.utils.AudioHelper$State;

/**
 * onPlayProgress gets progress for posts only; onPlayStateChanged always receives hasNext false.
 */
public interface MediaPlayerController$PlayStateChange {
        /**
         * 播放进度变化
         *
         * @param position
         */
        public void onPlayProgress(int position);

        /**
         * 播放状态改变
         *
         * @param info
         * @param hasNext
         * @param state
         */
        public void onPlayStateChanged(PlayAudioInfo info, boolean hasNext, AudioHelper$State state);
    }
