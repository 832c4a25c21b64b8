/*
 * Hosts audio playback in an Android Service so it keeps running in the background, and hands the
 * actual player work to an AudioService created in onCreate. Bound clients drive it through
 * AudioBinder.onTransact, where integer codes read their arguments from the Parcel and then call
 * play, pause, stop, release, download or next-track methods. Started clients send intents whose
 * actions toggle play/pause, replay or clear the current item through MediaPlayerController.
 * Downloads go through AudioFetcher and come back in downloadListener, which stores the file path
 * on the active AudioInfo and plays it. onCreate starts the stream proxy, headset receiver,
 * spectrum, offline task and progress loading, and onDestroy stops or releases these along with
 * the shared database.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.audio.SpectrumVisualizer;
import com.solbebex.user_Nb4D15.audio.StreamProxy;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.receiver.MediaButtonReceiver;
import com.solbebex.user_Nb4D15.utils.StringUtils;

/**
 * 播放服务，用于保持后台播放能力
 */
public class AudioPlayService extends Service {

    private static String TAG = "AudioPlayService";

    /**
     * Null until onCreate assigns it; binder codes 1, 2, 3, 6, 10 and 11 call into it, so
     * transactions rely on onCreate having run.
     */
    private AudioService audioPlayer;

    /**
     * A new instance is returned from each onBind. getService gives local clients the service
     * itself, while onTransact dispatches numbered commands whose arguments must be written to the
     * Parcel in exactly the order each case reads them.
     */
    public class AudioBinder extends android.os.Binder {

        public AudioPlayService getService() {
            return AudioPlayService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Codes without a case, such as 4, 7 or 8, do nothing. Every path returns false, and
            // standard Binder codes are not forwarded to super.onTransact.
            switch (code) {
            // 播放链接或文件中的音乐资源
                case 1:
                    // Layout for code 1 is an int flag, a string, then start and end longs. A
                    // non-zero flag marks the string as a resource id to stream, and zero marks it
                    // as a local file path; e.g. flag 1, "abc", 5000, 9000 calls
                    // processPlayUrlRequest("abc", 5000, 9000).
                    if (data.readInt() != 0) {
                        final String resourceId = data.readString();
                        final long startTime = data.readLong();
                        final long endTime = data.readLong();
                        // A negative start time selects plain playback from the beginning, and the
                        // end time that was read is then not used.
                        if (startTime >= 0) {
                            getAudioPlayer().processPlayUrlRequest(resourceId, startTime, endTime);
                        } else {
                            getAudioPlayer().playAudio(resourceId);
                        }
                    }
                    else {
                        final String filePath = data.readString();
                        final long startTime = data.readLong();
                        final long endTime = data.readLong();
                        if (startTime >= 0) {
                            getAudioPlayer().playFileAt(filePath, startTime, endTime);
                        } else {
                            getAudioPlayer().playFile(filePath);
                        }
                    }
                    break;
                // 播放指定的音频（文件或链接）
                case 3:
                    // Flags the player to restart on the next play before the AudioInfo is read;
                    // this reaches the player through MediaPlayerController's service reference
                    // rather than through this instance.
                    MediaPlayerController.fromContext(getApplicationContext()).getAudioPlayService()
                            .getAudioPlayer().setRestartOnPlay();
                    final AudioInfo audioInfo = data.readParcelable(AudioInfo.class.getClassLoader());
                    // Short audio plays from its local file path, and long audio streams from its
                    // URL.
                    if (!audioInfo.isLongAudio()) {
                        getAudioPlayer().playFile(audioInfo.getFilePath());
                    } else {
                        getAudioPlayer().playAudio(audioInfo.getUrl());
                    }
                    break;
                case 5:
                    // 下载音频
                    final String url = data.readString();
                    // Code 5 expects only a URL string; downloadListener handles the result later.
                    fetchAudio(url);
                    break;
                // 下一首
                case 9:
                    PlayListController.getInstance().playCurrentOrNext();
                    break;
                // Code 6 goes through processStopRequest, whereas code 10 calls stopPlayback
                // directly.
                case 6:
                    getAudioPlayer().processStopRequest();
                    break;
                // 停止播放
                case 10:
                    getAudioPlayer().stopPlayback();
                    break;
                // 释放资源
                case 11:
                    getAudioPlayer().releasePlayerInternal();
                    break;
                case 2:
                    getAudioPlayer().processPauseRequest();
                    break;
            }
            return false;
        }
    }

    /**
     * Sets the active AudioInfo to play state 1, tells the controller it is loading and has
     * stopped, then starts the download. If there is no active info, only the state update is
     * skipped, and null is passed to the controller calls.
     */
    final void fetchAudio(String url) {
        Context context = AppContext.getContext();
        MediaPlayerController playerController = MediaPlayerController.fromContext(context);

        if (playerController.getActiveAudioInfo() != null) {
            playerController.getActiveAudioInfo().setPlayState(1);
        }
        playerController.markLoading(playerController.getActiveAudioInfo());
        playerController.onAudioStop(playerController.getActiveAudioInfo());
        AudioFetcher.download(url, downloadListener);
    }

    /**
     * Resumes playback when a headset is plugged in (state 1) and pauses and stops everything when
     * it is unplugged (state 0), but only while the call state is idle, so nothing changes during
     * a ringing or active call. Only headset-plug intents are acted on; the connectivity action
     * registered in onCreate falls through.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                // A missing "state" extra reads as 0 here and below, so such an intent takes the
                // unplug branch.
                if (intent.getIntExtra("state", 0) == 1) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Service.TELEPHONY_SERVICE);
                    if (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        MediaPlayerController.fromContext(context).resumeAfterPause();
                    }
                } else if (intent.getIntExtra("state", 0) == 0) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Service.TELEPHONY_SERVICE);
                    if (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        MediaPlayerController.fromContext(context).pauseAndStopAll();
                    }
                }
            }
        }
    };

    /**
     * A non-empty path with an active AudioInfo is recorded on that info; the controller is then
     * asked to resume or play it and onAudioFinish is reported. An empty path or no active info
     * instead reports stopped and paused, and returns without playing.
     */
    private AudioFetcher.OnDownloadListener downloadListener = new AudioFetcher.OnDownloadListener() {
        @Override
        public void onDownloaded(String filePath) {
            Context context = AppContext.getContext();

            MediaPlayerController playerController = MediaPlayerController.fromContext(context);

            if (!TextUtils.isEmpty(filePath) && playerController.getActiveAudioInfo() != null) {
                playerController.getActiveAudioInfo().setFilePath(filePath);
            }
            else {
                playerController.onAudioStopped(playerController.getActiveAudioInfo());
                playerController.onAudioPause(playerController.getActiveAudioInfo());
                return;
            }

            playerController.resumeOrPlay(playerController.getActiveAudioInfo());
            playerController.onAudioFinish(playerController.getActiveAudioInfo());
        }
    };

    /**
     * Performs the same registration as registerMediaButtonReceiverSafely but lets exceptions
     * propagate; onDestroy calls this version.
     */
    private void registerMediaButtonReceiver() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            ComponentName mMediaButtonReceiverComponent = new ComponentName(getPackageName(),
                    MediaButtonReceiver.class.getName());
            am.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        }
    }

    /**
     * 注册媒体按键接收器，注册时出现的异常会被捕获。
     */
    public void registerMediaButtonReceiverSafely() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            ComponentName receiver = new ComponentName(this.getPackageName(),
                    MediaButtonReceiver.class.getName());
            try {
                am.registerMediaButtonEventReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AudioService getAudioPlayer() {
        return this.audioPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new AudioBinder, and all of them share this service's audioPlayer.
        return new AudioBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player must exist before the spectrum is attached below and before any binder call
        // reaches getAudioPlayer.
        this.setAudioPlayer(new AudioService(this));
        StreamProxy.getInstance().start();
        // The return value is discarded; the call only makes sure the playlist singleton is
        // created early.
        PlayListController.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(headsetReceiver, intentFilter);
        if (SpectrumVisualizer.isEnable()) {
            getAudioPlayer().setSpectrum(SpectrumVisualizer.getInstance());
        }
        AudioOfflineDownTask.getInstance(getApplicationContext());
        // Progress is loaded asynchronously by the IntentService, so AudioProgressStore is filled
        // only once that intent has been handled.
        AudioProgressStoreService.requestOperation(AudioProgressStoreService.INIT_REQUEST_CODE);
        
        registerMediaButtonReceiverSafely();
    }

    @Override
    public void onDestroy() {
        // Teardown roughly reverses onCreate and also closes the shared database. The spectrum is
        // destroyed before it is detached from the player.
        StreamProxy.getInstance().stop();
        unregisterReceiver(headsetReceiver);
        MySqlLiteDataBase sqlLiteDataBase = MySqlLiteDataBase.getInstance(getApplicationContext());
        sqlLiteDataBase.close();
        if (SpectrumVisualizer.isEnable()) {
            SpectrumVisualizer.getInstance().destroy();
            getAudioPlayer().setSpectrum(null);
        }
        AudioOfflineDownTask.getInstance(getApplicationContext()).destroy();

        AudioProgressStore.getInstance().clearProgressInfo();

        registerMediaButtonReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as on a system restart, is ignored. Every path returns
        // START_NOT_STICKY, so the system does not recreate the service after killing it.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        String action = intent.getAction();
        MediaPlayerController audioPlayerController = MediaPlayerController.fromContext(getApplicationContext());

        // A "timer" extra switches the play-time mode to timer shutdown. If the current item is in
        // state 2, which the code treats as playing, it is stopped, the timer-finished
        // notification is sent, and the intent's action is not processed.
        if (intent.getBooleanExtra("timer", false)
                && audioPlayerController.getCurrPlayInfo() != null) {
            audioPlayerController.setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_SHUTDOWN);
            if (audioPlayerController.getCurrPlayInfo().getAudioInfo().getPlayState() == 2) {
                audioPlayerController.stop();
                audioPlayerController.notifyTimerFinished();
                return Service.START_NOT_STICKY;
            }
        }

        if (StringUtils.isEqual(action, "com.solbebex.user_Nb4D15.AudioPlayService.ACTION_PLAY_PAUSE")) {
            // Play/pause and replay both skip items in state 1, the state fetchAudio sets while
            // loading. They first remember the previous post and active info, then make the
            // current item the active one.
            if (audioPlayerController.getCurrPlayInfo() != null
                    && audioPlayerController.getCurrPlayInfo().getAudioInfo().getPlayState() != 1) {
                audioPlayerController.setLastPostInfo(audioPlayerController.getCurrPlayInfo());
                audioPlayerController.setLastActiveAudioInfo(audioPlayerController
                        .getActiveAudioInfo());
                audioPlayerController.setActiveAudioInfo(audioPlayerController.getCurrPlayInfo()
                        .getAudioInfo());
                boolean playing = audioPlayerController.getCurrPlayInfo().getAudioInfo()
                        .getPlayState() == 2;

                // State 2 stops the item. Any other state except 1 resumes it and forces the state
                // to 2, so the next toggle stops it.
                if (playing) {
                    audioPlayerController.stopAudio(audioPlayerController.getCurrPlayInfo()
                            .getAudioInfo());
                } else {
                    audioPlayerController.resumeAudio(audioPlayerController.getCurrPlayInfo()
                            .getAudioInfo());
                    audioPlayerController.getCurrPlayInfo().getAudioInfo()
                            .setPlayState(2);
                }
            }
        }
        else if (StringUtils.isEqual(action, "com.solbebex.user_Nb4D15.AudioPlayService.ACTION_REPLAY")) {
            if (audioPlayerController.getCurrPlayInfo() != null
                    && audioPlayerController.getCurrPlayInfo().getAudioInfo().getPlayState() != 1) {
                audioPlayerController.setLastPostInfo(audioPlayerController.getCurrPlayInfo());
                audioPlayerController.setLastActiveAudioInfo(audioPlayerController
                        .getActiveAudioInfo());
                audioPlayerController.setActiveAudioInfo(audioPlayerController.getCurrPlayInfo()
                        .getAudioInfo());
                // Replay passes the current AudioInfo to sendPlayInfo instead of toggling its
                // state.
                MediaPlayerController.fromContext(getApplicationContext()).sendPlayInfo(
                        audioPlayerController.getCurrPlayInfo().getAudioInfo());
            }
        } else if (StringUtils.isEqual(action, "com.solbebex.user_Nb4D15.AudioPlayService.ACTION_CLEAR")) {
            // Clear runs whether or not there is a current item.
            audioPlayerController.forceStopAudio(true);
            // 清理下一首标志位
            PlayListController.getInstance().setNextContinuePlayDisturbAudio(false);
        }
        else if (StringUtils.isEqual(action, "com.solbebex.user_Nb4D15.AudioPlayService.NOTIFICATION")) {

        }

        return Service.START_NOT_STICKY;
    }

    public void setAudioPlayer(AudioService audioPlayer) {
        this.audioPlayer = audioPlayer;
    }
}
