/*
 * Drives a progress listener from a Handler message loop. start posts message 0, which fires
 * onStart and then posts message 1; message 1 fires onProgress and reposts itself every 10 ms.
 * pause and stop clear pending messages, which ends the loop, then post 2 or 3 to fire onPause or
 * onStop. All callbacks run on the looper of the thread that built the watcher.
 */
package com.solbebex.user_Nb4D15.service;

import android.os.Handler;
import android.os.Message;

import com.solbebex.user_Nb4D15.listener.AudioProgressListener;

public class AudioProgressWatcher {

    /**
     * Built with the no-argument Handler constructor, so it is bound to the constructing thread's
     * looper; constructing the watcher on a thread without a looper throws.
     */
    Handler handler;
    
    AudioProgressListener listener;

    public AudioProgressWatcher(AudioProgressListener listener) {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        if (AudioProgressWatcher.this.listener != null) {
                            AudioProgressWatcher.this.listener.onStart();
                        }
                        handler.sendEmptyMessage(1);
                        break;
                    case 1:
                        // 每 10ms 回调一次进度
                        handler.removeMessages(1);
                        if (AudioProgressWatcher.this.listener != null) {
                            AudioProgressWatcher.this.listener.onProgress();
                        }
                        handler.sendEmptyMessageDelayed(1, 10);
                        break;
                    case 2:
                        if (AudioProgressWatcher.this.listener != null) {
                            AudioProgressWatcher.this.listener.onPause();
                        }
                        break;
                    case 3:
                        if (AudioProgressWatcher.this.listener != null) {
                            AudioProgressWatcher.this.listener.onStop();
                        }
                        break;
                }
            }

        };
        this.listener = listener;
        handler.getLooper();
    }

    /**
     * Unlike pause and stop, cancel posts nothing, so the listener gets no callback.
     */
    public void cancel() {
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(1);
    }

    public void start() {
        // Message 1 is not removed here, so a running loop keeps ticking and onStart still fires
        // once more.
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.sendEmptyMessage(0);
    }

    public void pause() {
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(1);
        handler.sendEmptyMessage(2);
    }

    public void stop() {
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(1);
        handler.sendEmptyMessage(3);
    }

}
