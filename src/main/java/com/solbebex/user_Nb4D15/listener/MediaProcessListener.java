/*
 * Merges MediaPlayer's buffering-update and info callbacks with audio lifecycle callbacks that
 * carry the AudioInfo involved: play, ready, progress, pause, stop, finish, complete and
 * buffering. Further callbacks take no AudioInfo and cover a raw progress percent, play errors and
 * completion.
 */
package com.solbebex.user_Nb4D15.listener;

import android.media.MediaPlayer;

import com.solbebex.user_Nb4D15.model.AudioInfo;

public interface MediaProcessListener extends
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener {

    public void onAudioPlay(AudioInfo data);

    public void onAudioReady(AudioInfo data, int progress);

    public void onAudioFinish(AudioInfo data);

    public void onAudioProgress(AudioInfo data, int progress);

    public void onAudioComplete(AudioInfo data, int length);

    public void onAudioBuffering(AudioInfo data, int percent);

    public void onAudioPause(AudioInfo data);

    public void onAudioStop(AudioInfo data);

    public void onProgressUpdate(int percent);

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent);

    public void onPlayError();

    public void onPlayComplete();

    /**
     * Under MediaPlayer's contract, returning true means the info event was handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra);

}
