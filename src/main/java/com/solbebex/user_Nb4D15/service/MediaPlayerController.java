/*
 * Sits between the UI and a bound audio service: commands go out as one-way Binder transactions on
 * musicBinder, each tagged with an integer code, and player events come back through the
 * MediaProcessListener methods. Those events are passed on to an optional process listener and,
 * for some, to the home and play-state listeners. The controller holds the shared playback state:
 * the active and previous AudioInfo, the current and previous PlayAudioInfo, the playing flag and
 * the post progress values. It moves AudioInfo objects between integer play states and saves post
 * positions through AudioProgressStore, so that resumeAudio can restart from them. Many commands
 * do nothing until setMusicBinder supplies a binder, and the play notification is rebuilt from
 * currPlayInfo after state changes.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.listener.MediaProcessListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.notification.NotificationHelper;
import com.solbebex.user_Nb4D15.utils.AudioHelper.State;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;

import java.io.File;

/**
 * 播放控制器
 */
public class MediaPlayerController implements MediaProcessListener {

    // audio server
    private IBinder musicBinder;
    /**
     * Set true after a play or send command and by setPlayingAt, and set false by stop, pause and
     * the stopped or paused callbacks; isPlaying reports it without asking the service.
     */
    private boolean playing;
    private boolean resumePending;
    // 播放定时器回调

    private MediaPlayerController.PlayTimerCallBack playTimerCallBack;

    /**
     * Receives only start and stop signals: onHomeStarted from onAudioReady, and onHomeStopped
     * from onAudioComplete and onAudioPause.
     */
    private MediaPlayerController.HomePlayStateListener homePlayStateListener;
    // 播放定时器Type
    private MediaPlayerController.PlayTime playTime = MediaPlayerController.PlayTime.PLAYER_TIMER_SHUTDOWN;
    // 上次的帖子信息
    private PlayAudioInfo lastPostInfo;
    // 当前的帖子信息
    private PlayAudioInfo currPlayInfo;
    // 当前播放的音频
    private AudioInfo activeAudioInfo;
    // 最后一次播放的音频
    private AudioInfo lastActiveAudioInfo;

    /**
     * 帖子播放模式 字段关系: <li>{@link #setPlayMode(MediaPlayerController.PlayMode)} <li>
     * {@link #getPlayMode()}
     */
    private MediaPlayerController.PlayMode playMode = MediaPlayerController.PlayMode.MODE_DEFAULT;

    /**
     * 播放状态改变
     */
    private MediaPlayerController.PlayStateChange playStateChangeListener;

    /**
     * 音频消息处理
     */
    private MediaProcessListener onAudioProcessListener;

    /**
     * 通知栏帮助类
     */
    private NotificationHelper notificationHelper;

    /**
     * Position where a post was last paused. playAudio sets it from a positive start,
     * onAudioPausedAt and updateProgress set it to the pause position, and onAudioStopped and
     * setAudioPaused reset it to 0.
     */
    private int pausePostProgress;
    /**
     * Last position given to setPlayingAt; pausePlayback and forceStopAudio copy it into the
     * active post before saving progress.
     */
    private int playingProgress;
    /**
     * Written by playAudio through updatePostMaxLength, and only while the active audio is a post.
     */
    private int activePostMaxLength;

    /**
     * Only the notification helper is created here; the binder arrives later through
     * setMusicBinder, so binder-based commands return early until then.
     */
    public MediaPlayerController(Context context) {
        // 通知栏显示初始化
        notificationHelper = new NotificationHelper(context);
    }

    /**
     * Returns null without touching the notification when no current post is set. Null title and
     * subtitle become empty strings, and the content text is the time caption built from
     * currPlayInfo, so currPlayInfo must hold an AudioInfo whenever this runs.
     */
    private Notification buildNotification(String title, String subtitle, Bitmap largeIcon, boolean resume,
                                           boolean showTime) {
        if (currPlayInfo == null) {
            return null;
        }
        title = StringUtils.nullToEmpty(title).toString();
        subtitle = StringUtils.nullToEmpty(subtitle).toString();
        String textContent = getTimeCaption();
        return notificationHelper.showPlayNotification(title, subtitle, textContent, largeIcon, resume, showTime,
                currPlayInfo.getPostId());
    }

    /**
     * Looks the controller up with getSystemService under a custom service name, first on the
     * given context and then on its application context. It throws IllegalStateException when
     * neither returns one, and the cast requires that name to resolve to this class.
     */
    public static MediaPlayerController fromContext(Context context) {
        MediaPlayerController gc = (MediaPlayerController) context
                .getSystemService("com.solbebex.user_Nb4D15.AudioPlayControler");
        if (gc == null) {
            gc = (MediaPlayerController) context.getApplicationContext()
                    .getSystemService("com.solbebex.user_Nb4D15.AudioPlayControler");
        }
        if (gc == null) {
            throw new IllegalStateException("AudioPlayControler not available");
        }
        return gc;
    }

    /**
     * Same lookup, starting from the context held by AppContext.
     */
    public static MediaPlayerController getInstance() {
        Context context = AppContext.getContext();
        return fromContext(context);
    }

    /**
     * 播放音频
     *
     * @param info
     */
    private boolean playAudio(AudioInfo info, long start, long end) {
        // Returns false with no side effects when no service is bound; otherwise the audio is
        // marked read in the database before anything else happens.
        if (musicBinder == null) {
            return false;
        }
        Log.i("MediaPlayerController", "start=" + start);
        // 置为已读
        MySqlLiteDataBase.getInstance(AppContext.getContext()).markReadAndNotify(info.getId());
        if (start > 0) {
            setPausePostProgress((int) start);
        }
        // Only audio that is stopped or in state 1 is marked preparing (state 1) and announced
        // through onAudioPlay; any other state is left as it is.
        if (info.getPlayState() == AudioInfo.PLAY_STATE_STOPED || info.getPlayState() == 1) {
            markPreparing(info);
            onAudioPlay(info);
        }
        // The length is multiplied by 1000 and truncated to int, so a length of 90 gives 90000.
        // That value is stored as the post max length and also sent out as a progress update.
        int audioTotalLen = (int) (info.getLength() * 1000);
        updatePostMaxLength(audioTotalLen);
        onProgressUpdate(audioTotalLen);
        Parcel data = Parcel.obtain();
        // 是否使用了本地音频
        boolean isUseLocalAudio = true;
        // 如果不存在本地路径,则首先从缓存中获取
        if (TextUtils.isEmpty(info.getFilePath())) {
            // With no stored path, a previously downloaded file for the URL is used and its path
            // is saved on the info; if that file is missing, isUseLocalAudio becomes false.
            File audioFile = AudioUtils.getDownloadedFile(info.getUrl());
            if (!audioFile.exists()) {
                isUseLocalAudio = false;
            } else {
                info.setFilePath(audioFile.getPath());
            }
        }
        // 是否使用本地音频 , 存在本地音频直接使用,否则校验是否长音频
        boolean isLongAudio = !isUseLocalAudio && info.isLongAudio();
        // Parcel layout for transaction 1: an int flag that is 1 only when no local file exists
        // and the audio is long, then the URL when the flag is 1 or the file path otherwise, then
        // start and end as longs.
        data.writeInt(isLongAudio ? 1 : 0);
        if (isLongAudio) {
            data.writeString(info.getUrl());
        } else {
            data.writeString(info.getFilePath());
        }
        data.writeLong(start);
        data.writeLong(end);
        try {
            // One-way transaction: there is no reply parcel and the call does not wait for the
            // service. A RemoteException skips the media button registration, but playing is still
            // set true below.
            musicBinder.transact(1, data, null,
                    IBinder.FLAG_ONEWAY);
            getAudioPlayService().registerMediaButtonReceiverSafely();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        data.recycle();
        setPlaying(true);
        // For posts, the service enters the foreground with a notification, and
        // showPlayNotification then rebuilds it with a cover. The subtitle is only filled when
        // there was no previous active audio or the info is in state 1, which the check above has
        // just set for stopped audio. currPlayInfo is dereferenced directly on this path.
        if (info.isPost()) {
            String subtitle = null;
            if (lastActiveAudioInfo == null
                    || info.getPlayState() == 1) {
                subtitle = currPlayInfo.getNameCaption();
            }
            if (getAudioPlayService() != null) {
                getAudioPlayService().startForeground(728,
                        buildNotification(currPlayInfo.getNameCaption(), subtitle, null, true, false));
            }
            showPlayNotification(currPlayInfo);
        } else {
            // 电台
            if (Utils.supportsPlayNotification()
                    && getNotificationHelper().isPlayNotificationShown()) {
                // For non-post audio, the notification is only refreshed, in its non-resume form,
                // when the platform supports it and one is already shown.
                buildNotification(currPlayInfo.getNameCaption(), null, null, false, false);
            }
        }
        resumePending = false;
        return true;
    }

    /**
     * Passes both the large and mini image URLs to the image cache. A bitmap that is found is
     * scaled to a square, using the cover width dimension for both sides; a missing one falls back
     * to a notification without a large icon. In both cases the resume and time flags are true.
     */
    private void showPlayNotification(PlayAudioInfo info) {
        if (!Utils.supportsPlayNotification()) {
            return;
        }
        if (info == null)
            return;
        String[] coverUrls = new String[]{
                info.getImageLarge(), info.getImageMini()};
        Bitmap cover = MyImageCache.getInstance(AppContext
                .getContext()).getBitmap(coverUrls);
        if (cover != null) {
            cover = Utils.scaleBitmap(
                    cover,
                    ViewUtils.getDimensionPixelSize(AppContext.getContext(),
                            R.dimen.audio_notification_cover_width),
                    ViewUtils.getDimensionPixelSize(AppContext.getContext(),
                            R.dimen.audio_notification_cover_width));
            buildNotification(info.getNameCaption(), null, cover, true, true);
        } else {
            buildNotification(info.getNameCaption(), null, null, true, true);
        }
    }

    /**
     * With a post time of 0, the caption is just the formatted audio duration. Otherwise it is the
     * formatted post time, then " / ", then the duration.
     */
    private String getTimeCaption() {
        String time;
        if (currPlayInfo.getTime() == 0) {
            time = Utils.formatDuration(currPlayInfo.getAudioInfo().getLength(),
                    true);
        } else {
            time = Utils.formatTime(currPlayInfo.getTime(), AppContext.getContext()) + " / "
                    + Utils.formatDuration(currPlayInfo.getAudioInfo().getLength(),
                    true);
        }
        return time;
    }

    /**
     * Sends transaction 11 with no payload and only logs failures; its one caller, playInfo, uses
     * it to stop an active post before switching to other audio.
     */
    private void stopRemotePlayback() {
        try {
            musicBinder.transact(11, null, null,
                    IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops through stopAudio with a null info, so stopAudio's own post-notification refresh is
     * skipped. The notification is instead rebuilt here in its non-resume form when it is
     * supported, already shown, and a current post exists.
     */
    public void stop() {
        if (musicBinder == null)
            return;
        stopAudio(null);
        if (!Utils.supportsPlayNotification()
                || !getNotificationHelper().isPlayNotificationShown()
                || currPlayInfo == null) {
            return;
        }
        buildNotification(currPlayInfo.getNameCaption(), null, null, false,
                false);
    }

    /**
     * Ignored unless the active audio is a post, so non-post audio never overwrites the post max
     * length.
     */
    public void updatePostMaxLength(int maxLength) {
        if (getActiveAudioInfo() == null
                || !getActiveAudioInfo().isPost())
            return;
        setActivePostMaxLength(maxLength);
    }

    /**
     * Forwards to the process listener first, then tells the home listener that playback started.
     */
    @Override
    public void onAudioReady(AudioInfo info, int progress) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioReady(info, progress);
        }
        if (homePlayStateListener != null) {
            homePlayStateListener.onHomeStarted();
        }
    }

    /**
     * Makes info the active audio without sending any play command. Order matters: the play mode
     * is reset when a different post was active, the play state is copied from the current info
     * when the same audio is picked again, and an active post that is still playing is stopped
     * remotely before the fields rotate.
     */
    public void playInfo(PlayAudioInfo info) {
        if (info == null) {
            return;
        }
        AudioInfo audioInfo = info.getAudioInfo();

        if (audioInfo == null)
            return;
        // 停止正在播放的情况
        if (getActiveAudioInfo() != null &&
                getActiveAudioInfo().isPost() && !isActiveAudio(audioInfo.getId())) {
            resetPlayMode();
        }

        if (isCurrentAudio(audioInfo)) {
            audioInfo.setPlayState(getCurrPlayInfo().getAudioInfo()
                    .getPlayState());
        } else if (getActiveAudioInfo() != null &&
                getActiveAudioInfo().isPost() && isPlaying()) {
            stopRemotePlayback();
        }
        // Only posts replace currPlayInfo, so non-post audio leaves the notification and time
        // caption on the previous post.
        if (audioInfo.isPost()) {
            setLastPostInfo(currPlayInfo);
            setCurrPostInfo(info);
        }
        // The old active audio becomes the last one. It is returned to stopped only when its id
        // differs and it is in state 1, so re-selecting the same audio keeps its state.
        setLastActiveAudioInfo(activeAudioInfo);
        setActiveAudioInfo(audioInfo);
        if (getLastActiveAudioInfo() != null) {
            if (!StringUtils.isEqual(
                    getLastActiveAudioInfo().getId(), audioInfo.getId())) {
                if (getLastActiveAudioInfo().getPlayState() == 1) {
                    getLastActiveAudioInfo().setPlayState(
                            AudioInfo.PLAY_STATE_STOPED);
                }
            }
        }
        // TO database history
        if (info.getAudioInfo().getPlayState() == AudioInfo.PLAY_STATE_STOPED) {
            // Only audio that is stopped after the state copy above is added to history; an item
            // already in progress keeps its copied state and is skipped.
            MySqlLiteDataBase.getInstance(AppContext.getContext()).addToPlayHistory(
                    info);
        }
    }

    /**
     * hasNext is always false here, and the listener receives currPlayInfo, which can be null.
     */
    public void notifyPlayState(State state) {
        if (playStateChangeListener != null) {
            playStateChangeListener.onPlayStateChanged(getCurrPlayInfo(), false, state);
        }
    }

    /**
     * Sends transaction 6 and clears the playing flag even if the transaction threw; the
     * notification is dismissed only when asked.
     */
    public void stopPlayer(boolean dismissNotification) {
        if (musicBinder == null) {
            return;
        }
        try {
            musicBinder.transact(6, null, null,
                    IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setPlaying(false);

        if (dismissNotification) {
            notificationHelper
                    .dismissPlayNotification();
        }
    }

    /**
     * The start position is the saved progress for this id, and values below 1 become -1. A saved
     * 0 is therefore sent as -1, and playAudio then leaves pausePostProgress unchanged. End is
     * always -1.
     */
    public boolean resumeAudio(AudioInfo info) {
        long start = AudioProgressStore.getInstance()
                .getSavedPosition(info.getId());
        if (start < 1) {
            start = -1;
        }
        return playAudio(info, start, -1);
    }

    /**
     * False for a null id, when there is no active audio, when the active audio has an empty id,
     * or when the ids differ.
     */
    public boolean isActiveAudio(String audioId) {
        if (audioId == null) {
            return false;
        }
        if (getActiveAudioInfo() == null
                || TextUtils.isEmpty(getActiveAudioInfo().getId())
                || !StringUtils.isEqual(getActiveAudioInfo().getId(), audioId)) {
            return false;
        }
        return true;
    }

    /**
     * True only when info is non-null, the active audio is a post, and the ids match.
     */
    public boolean isActivePostAudio(AudioInfo info) {
        return info != null && getActiveAudioInfo() != null && getActiveAudioInfo().isPost()
                && isActiveAudio(info.getId());
    }

    /**
     * Stops the player through transaction 6 and dismisses the notification.
     */
    public void stopAndHideNotification() {
        stopPlayer(true);
    }

    @Override
    public void onProgressUpdate(int current) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onProgressUpdate(current);
        }
    }

    @Override
    public void onAudioPlay(AudioInfo info) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioPlay(info);
        }
    }

    /**
     * Besides forwarding, reports a stop to the home listener, as onAudioPause does.
     */
    @Override
    public void onAudioComplete(AudioInfo info, int duration) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioComplete(info, duration);
        }
        if (homePlayStateListener != null) {
            homePlayStateListener.onHomeStopped();
        }
    }

    /**
     * Acts only when postId matches the current post id, ignoring case. The seek begun here is
     * ended by endRewindPostById.
     */
    public void rewindPostById(String postId) {
        if (currPlayInfo != null && getAudioPlayService() != null
                && currPlayInfo.getPostId().equalsIgnoreCase(postId)) {
            getAudioPlayService().getAudioPlayer().startRewind();
        }
    }

    /**
     * For an active post, the last playing position is copied into it and saved before transaction
     * 10 is sent, so a later resumeAudio starts there. If the save throws, the catch also skips
     * the transaction, but playing is still cleared.
     */
    public void pausePlayback(boolean dismissNotification) {
        if (musicBinder == null) {
            return;
        }
        try {
            if (getActiveAudioInfo() != null
                    && getActiveAudioInfo().isPost()) {
                getActiveAudioInfo()
                        .setCurrPositon(getPlayingProgress());
                AudioProgressStore.getInstance().saveProgress(
                        getActiveAudioInfo());
            }
            musicBinder.transact(10, null, null,
                    IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

        setPlaying(false);

        if (dismissNotification) {
            notificationHelper
                    .dismissPlayNotification();
        }

    }

    /**
     * The notification is dismissed even when no service is bound; when one is,
     * stopForeground(true) also removes its foreground notification.
     */
    public void stopForeground() {
        if (getAudioPlayService() != null) {
            getAudioPlayService().stopForeground(true);
        }
        notificationHelper
                .dismissPlayNotification();
    }

    @Override
    public void onAudioStop(AudioInfo info) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioStop(info);
        }
    }

    @Override
    public void onAudioBuffering(AudioInfo info, int percent) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioBuffering(info, percent);
        }
    }

    /**
     * Matching works as in rewindPostById; endFastForwardPostById clears the seeking started here.
     */
    public void fastForwardPostById(String postId) {
        if (currPlayInfo != null && getAudioPlayService() != null
                && currPlayInfo.getPostId().equalsIgnoreCase(postId)) {
            getAudioPlayService().getAudioPlayer().startFastForward();
        }
    }

    /**
     * Position saving and the stopped state apply only to an active post that is not already
     * stopped, so a second call does not overwrite saved progress. After that, every call
     * announces State.Stopped, leaves the foreground, stops the player through transaction 6 and
     * marks the notification as not shown, so later refreshes in stop and stopAudio skip it.
     */
    public void forceStopAudio(boolean fromService) {

        if (getActiveAudioInfo() != null
                && getActiveAudioInfo().isPost()) {
            if (getActiveAudioInfo().getPlayState() != AudioInfo.PLAY_STATE_STOPED) {
                getActiveAudioInfo().setCurrPositon(
                        getPlayingProgress());
                getActiveAudioInfo().setPlayState(
                        AudioInfo.PLAY_STATE_STOPED);

                AudioProgressStore.getInstance().saveProgress(
                        getActiveAudioInfo());

                AudioProgressStore.getInstance().saveProgress(
                        getActiveAudioInfo());
                // Only calls coming from the service send the save request.
                if (fromService) {
                    AudioProgressStoreService.requestOperation(AudioProgressStoreService.SAVE_REQUEST_CODE);
                }
                AudioProgressStore.getInstance().saveProgress(
                        getActiveAudioInfo());
                Log.d("MediaPlayerController",
                        "forceStopAudio getActiveAudioInfo().setPlayState(AudioInfo.PLAY_STATE_STOPED);");
            }
        }
        notifyPlayState(State.Stopped);

        stopForeground();
        stopAndHideNotification();
        getNotificationHelper()
                .setPlayNotificationShown(false);
    }

    /**
     * Transaction 9 with no payload; within this class it is reached from onAudioPausedAt and
     * resumeOrPlay.
     */
    public void resetPlayer() {
        try {
            musicBinder.transact(9, null, null,
                    IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFinish(AudioInfo info) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioFinish(info);
        }
    }

    /**
     * Progress goes to the play-state listener only for posts, so progress for non-post audio
     * reaches only the process listener.
     */
    @Override
    public void onAudioProgress(AudioInfo info, int current) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioProgress(info, current);
        }
        if (playStateChangeListener != null && info != null) {
            if (info.isPost()) {
                playStateChangeListener.onPlayProgress(current);
            }
        }
    }

    public void endRewindPostById(String postId) {
        if (currPlayInfo != null && getAudioPlayService() != null
                && currPlayInfo.getPostId().equalsIgnoreCase(postId)) {
            getAudioPlayService().getAudioPlayer().endSeek();
        }
    }

    /**
     * Called by playInfo when another post replaces an active post.
     */
    public void resetPlayMode() {
        playMode = MediaPlayerController.PlayMode.MODE_DEFAULT;
    }

    @Override
    public void onAudioPause(AudioInfo info) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onAudioPause(info);
        }
        if (homePlayStateListener != null) {
            homePlayStateListener.onHomeStopped();
        }
    }

    /**
     * Posts have pausePostProgress reset to 0 and their stored position saved. Any non-null info
     * then moves to state 2, and a last active audio still in state 1 is returned to stopped.
     */
    public void setAudioPaused(AudioInfo info, int position) {
        if (info != null && info.isPost()) {
            setPausePostProgress(0);
            info.setCurrPositon(1);
            AudioProgressStore.getInstance().saveProgress(info);
        }
        if (info != null) {
            info.setPlayState(2);
        }
        if (lastActiveAudioInfo != null) {
            if (lastActiveAudioInfo.getPlayState() == 1) {
                lastActiveAudioInfo
                        .setPlayState(AudioInfo.PLAY_STATE_STOPED);
            }
        }

    }

    public void endFastForwardPostById(String postId) {
        if (currPlayInfo != null && getAudioPlayService() != null
                && currPlayInfo.getPostId().equalsIgnoreCase(postId)) {
            getAudioPlayService().getAudioPlayer().clearSeeking();
        }
    }

    /**
     * Same as rewindPostById without the id check; only a current post and a bound service are
     * required.
     */
    public void rewindCurrentPost() {
        if (currPlayInfo != null && getAudioPlayService() != null) {
            getAudioPlayService().getAudioPlayer().startRewind();
        }
    }

    /**
     * The AudioInfo is written as a Parcelable into transaction 3. Afterwards playing is set true
     * and the notification is refreshed in its resume form, even if the transaction failed.
     */
    public void sendPlayInfo(AudioInfo info) {
        if (musicBinder == null) {
            return;
        }

        try {
            Parcel data = Parcel.obtain();
            data.writeParcelable(info, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            musicBinder.transact(3, data, null,
                    IBinder.FLAG_ONEWAY);
            data.recycle();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setPlaying(true);
        if (currPlayInfo != null) {
            buildNotification(currPlayInfo.getNameCaption(), null, null, true,
                    false);
        }
    }

    /**
     * Posts move to state 3, with the pause position kept in memory and in AudioProgressStore so
     * resumeAudio can continue there. Other audio is marked stopped, and the player is reset when
     * PlayListController.isDisturbAudioPlay is true.
     */
    public void onAudioPausedAt(AudioInfo info, int position) {
        playing = false;
        if (info != null) {
            if (info.isPost()) {
                info.setPlayState(3);
                setPausePostProgress(position);
                info.setCurrPositon(position);
                AudioProgressStore.getInstance().saveProgress(info);
            } else {
                info.setPlayState(AudioInfo.PLAY_STATE_STOPED);
                if (PlayListController.getInstance()
                        .isDisturbAudioPlay()) {
                    resetPlayer();
                }
            }
        }
    }

    public void fastForwardCurrentPost() {
        if (currPlayInfo != null && getAudioPlayService() != null) {
            getAudioPlayService().getAudioPlayer().startFastForward();
        }
    }

    /**
     * An active post in state 1 is handled without transaction 2. Long audio is paused so its
     * position is saved, short audio is stopped with the notification hidden, and both end up
     * stopped. Every other case sends transaction 2, clears playing and, for a post argument,
     * refreshes a shown notification in its non-resume form.
     */
    public void stopAudio(AudioInfo info) {
        if (musicBinder == null) {
            return;
        }

        if (getActiveAudioInfo() != null
                && getActiveAudioInfo().isPost()
                && getActiveAudioInfo().getPlayState() == 1) {
            if (getActiveAudioInfo().isLongAudio()) {
                onAudioPause(getActiveAudioInfo());
                pausePlayback(false);
                getActiveAudioInfo().setPlayState(
                        AudioInfo.PLAY_STATE_STOPED);
            } else {
                stopAndHideNotification();
                getActiveAudioInfo().setPlayState(
                        AudioInfo.PLAY_STATE_STOPED);
            }
        } else {
            try {

                musicBinder.transact(2, null, null,
                        IBinder.FLAG_ONEWAY);

                // Without play-notification support, the service leaves the foreground here; with
                // support, the notification stays for the refresh below.
                if (!Utils.supportsPlayNotification()) {
                    if (getAudioPlayService() != null) {
                        getAudioPlayService().stopForeground(true);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setPlaying(false);
            if (currPlayInfo != null) {
                if (info != null && info.isPost()) {
                    if (getNotificationHelper()
                            .isPlayNotificationShown()) {
                        buildNotification(currPlayInfo.getNameCaption(), null, null, false,
                                false);
                    }
                }
            }
        }
    }

    /**
     * Saves duration as a post's position, then sets its state from the active audio: state 3 with
     * pausePostProgress updated when the active audio is not a post, and stopped when it is.
     * Non-post info is just marked stopped.
     */
    public void updateProgress(AudioInfo info, int duration) {
        if (info != null && info.isPost()) {
            info.setCurrPositon(duration);
            AudioProgressStore.getInstance().saveProgress(info);

            if (!getActiveAudioInfo().isPost()) {
                info.setPlayState(3);
                setPausePostProgress(duration);
            } else {
                info.setPlayState(AudioInfo.PLAY_STATE_STOPED);
            }
        } else if (info != null) {
            info.setPlayState(AudioInfo.PLAY_STATE_STOPED);
        }
    }

    public AudioInfo getActiveAudioInfo() {
        return activeAudioInfo;
    }

    public int getActivePostMaxLength() {
        return activePostMaxLength;
    }

    /**
     * Null when unbound. Any other binder type than AudioPlayService.AudioBinder throws
     * ClassCastException.
     */
    public AudioPlayService getAudioPlayService() {
        if (musicBinder == null) {
            return null;
        }
        return ((AudioPlayService.AudioBinder) musicBinder)
                .getService();
    }

    public PlayAudioInfo getCurrPlayInfo() {
        return currPlayInfo;
    }

    public AudioInfo getLastActiveAudioInfo() {
        return lastActiveAudioInfo;
    }

    public PlayAudioInfo getLastPostInfo() {
        return lastPostInfo;
    }

    public IBinder getMusicBinder() {
        return musicBinder;
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    public MediaProcessListener getOnAudioProcessListener() {
        return onAudioProcessListener;
    }

    public int getPausePostProgress() {
        return pausePostProgress;
    }

    public MediaPlayerController.PlayMode getPlayMode() {
        return playMode;
    }

    public MediaPlayerController.PlayTime getPlayTime() {
        return playTime;
    }

    public int getPlayingProgress() {
        return playingProgress;
    }

    public void endRewindCurrentPost() {
        if (currPlayInfo != null && getAudioPlayService() != null) {
            getAudioPlayService().getAudioPlayer().endSeek();
        }
    }

    /**
     * 请求网络音频
     *
     * @param info
     */
    public void requestAudio(AudioInfo info) {
        // Sends only the URL in transaction 5; playAudioUrl uses this for short audio with no
        // local file and then marks the audio state 1.
        if (musicBinder == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        data.writeString(info.getUrl());
        try {
            musicBinder.transact(5, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the position that pausePlayback and forceStopAudio later save into the active post.
     */
    public void setPlayingAt(AudioInfo audioInfo, int position) {
        playing = true;
        setPlayingProgress(position);
    }

    public void endFastForwardCurrentPost() {
        if (currPlayInfo != null && getAudioPlayService() != null) {
            getAudioPlayService().getAudioPlayer().clearSeeking();
        }
    }

    /**
     * Saves a post's position like updateProgress, but leaves its play state and pausePostProgress
     * untouched.
     */
    public void updateProgressStore(AudioInfo info, int duration) {
        if (info != null && info.isPost()) {
            info.setCurrPositon(duration);
            AudioProgressStore.getInstance().saveProgress(info);
        }
    }

    /**
     * Compares ids with the audio of currPlayInfo. An empty current id never matches, so two
     * audios without ids do not count as the same.
     */
    public boolean isCurrentAudio(AudioInfo info) {
        if (info == null || currPlayInfo == null
                || currPlayInfo.getAudioInfo() == null) {
            return false;
        }
        String currAudioId = currPlayInfo.getAudioInfo().getId();
        if (!TextUtils.isEmpty(currAudioId)
                && StringUtils.isEqual(currAudioId, info.getId())) {
            return true;
        }
        return false;
    }

    /**
     * 当前是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Default switches to single cycle and any other mode switches to default; the new mode is
     * stored and returned.
     */
    public MediaPlayerController.PlayMode togglePlayMode() {
        MediaPlayerController.PlayMode type;
        if (getPlayMode() == MediaPlayerController.PlayMode.MODE_DEFAULT) {
            type = MediaPlayerController.PlayMode.MODE_SIGLE_CYCLE;
        } else {
            type = MediaPlayerController.PlayMode.MODE_DEFAULT;
        }
        setPlayMode(type);
        return type;
    }

    /**
     * Uses the same id match as isCurrentAudio, but returns false whenever the current audio is
     * stopped; any other state counts.
     */
    public boolean isCurrentPlaying(AudioInfo info) {
        if (info==null || currPlayInfo==null
                ||currPlayInfo.getAudioInfo()==null
                ||currPlayInfo.getAudioInfo().getPlayState() == AudioInfo.PLAY_STATE_STOPED) {
            return false;
        }
        String currAudioId = currPlayInfo.getAudioInfo().getId();
        if (!TextUtils.isEmpty(currAudioId)
                && StringUtils.isEqual(currAudioId, info.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Only asks the service's player to update its state; no transaction is sent, and nothing
     * happens while unbound.
     */
    public void startPlayer() {
        if (getAudioPlayService() != null) {
            getAudioPlayService().getAudioPlayer().updateState();
        }
    }

    public void markPreparing(AudioInfo info) {
        if (info != null) {
            info.setPlayState(1);
        }
    }

    /**
     * Clears playing and marks the active audio stopped locally; nothing is sent to the service.
     */
    public void markStopped() {
        setPlaying(false);
        if (getActiveAudioInfo() != null) {
            getActiveAudioInfo().setPlayState(
                    AudioInfo.PLAY_STATE_STOPED);
        }
    }

    /**
     * Sets the same state 1 as markPreparing.
     */
    public void markLoading(AudioInfo info) {
        if (info != null) {
            info.setPlayState(1);
        }
    }

    /**
     * Does nothing when no timer callback is registered.
     */
    public void notifyTimerFinished() {
        if (playTimerCallBack != null) {
            playTimerCallBack.onTimerFinished();
        }
    }

    /**
     * Resumes only audio in state 1, then sets the active audio to state 2 after the resume call.
     * A null info or any other state resets the player through transaction 9 instead.
     */
    public void resumeOrPlay(AudioInfo info) {
        if (info != null
                && info.getPlayState() == 1) {
            resumeAudio(info);
            if (getActiveAudioInfo() != null) {
                getActiveAudioInfo().setPlayState(2);
            }
        } else {
            resetPlayer();
        }
    }

    @Override
    public void onPlayComplete() {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onPlayComplete();
        }
    }

    /**
     * Stopped posts also lose their pause position and leave the foreground with the notification
     * dismissed.
     */
    public void onAudioStopped(AudioInfo info) {
        playing = false;
        if (info != null) {
            info.setPlayState(AudioInfo.PLAY_STATE_STOPED);
        }
        if (info != null) {
            if (info.isPost()) {
                setPausePostProgress(0);
                stopForeground();
            }
        }
    }

    @Override
    public void onPlayError() {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onPlayError();
        }
    }

    /**
     * Before switching away from an active post, the play list is told to continue the interrupted
     * audio next when that post is in state 1 or 2, and to pause otherwise. The active and last
     * audio then rotate as in playInfo, without touching currPlayInfo or history. A null argument
     * does nothing.
     */
    public void switchActiveAudio(AudioInfo activeAudioInfo) {
        if (activeAudioInfo != null) {
            if (getActiveAudioInfo() != null
                    && getActiveAudioInfo().isPost()) {
                if (getActiveAudioInfo().getPlayState() == 2 || getActiveAudioInfo().getPlayState() == 1) {
                    PlayListController.getInstance().setNextContinuePlayDisturbAudio(true);
                } else {
                    PlayListController.getInstance().setPause(true);
                }
            }
            setLastActiveAudioInfo(this.activeAudioInfo);
            setActiveAudioInfo(activeAudioInfo);
            if (getLastActiveAudioInfo() != null) {
                if (!StringUtils.isEqual(getLastActiveAudioInfo()
                        .getId(), activeAudioInfo.getId())) {
                    if (getLastActiveAudioInfo().getPlayState() == 1) {
                        getLastActiveAudioInfo()
                                .setPlayState(
                                        AudioInfo.PLAY_STATE_STOPED);
                    }
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * Buffering start puts the current audio in state 1 and announces Preparing; buffering end
     * puts it in state 2 and announces Playing. Other codes pass through unchanged. The process
     * listener is called after the state change, and the method always returns false.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (currPlayInfo != null) {
                    currPlayInfo.getAudioInfo().setPlayState(1);
                }
                notifyPlayState(State.Preparing);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (currPlayInfo != null) {
                    currPlayInfo.getAudioInfo().setPlayState(2);
                }
                notifyPlayState(State.Playing);
                break;
        }
        if (onAudioProcessListener != null) {
            onAudioProcessListener.onInfo(mp, what, extra);
        }
        return false;
    }

    /**
     * 自动暂停时是否在播放, 用于之后恢复播放
     */
    private boolean backupResumeWhenRunBackground;

    /**
     * 自动暂停
     */
    public void autoPause() {
        // Does nothing while a resume is already pending. The flag is set only when the active
        // audio is missing or in state 2, and stop runs in both branches, so resumeAfterPause
        // later restarts only an active post that was in state 2.
        if (backupResumeWhenRunBackground) {
            return;
        }
        if (getActiveAudioInfo() != null
                && getActiveAudioInfo().getPlayState() != 2) {
            stop();
        } else {
            backupResumeWhenRunBackground = true;
            stop();
        }
    }

    /**
     * Works as a toggle driven by the current state. The file path comes from the fetcher cache
     * first, then from a downloaded file. With no file, long audio is streamed and short audio is
     * downloaded, and the steps that start audio check the network first and show a network error
     * toast when it is unavailable.
     */
    public void playAudioUrl(AudioInfo audio) {
        if (audio != null && !TextUtils.isEmpty(audio.getUrl())) {
            String filePath = AudioFetcher.getCachedFilePath(audio.getUrl());
            if (TextUtils.isEmpty(filePath)) {
                File audioFile = AudioUtils.getDownloadedFile(audio.getUrl());
                if (audioFile.exists()) {
                    filePath = audioFile.getPath();
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                if (audio.isLongAudio()) {
                    // 长音频
                    switch (audio.getPlayState()) {
                        // State 1 for long audio: stopped callback, pause callback, then
                        // pausePlayback saves the position and sends transaction 10.
                        case 1:
                            // Pause
                            onAudioStopped(audio);
                            onAudioPause(audio);
                            pausePlayback(false);
                            break;
                        // State 2: stopAudio, then state 3, so the next call takes the resume
                        // branch.
                        case 2:
                            stopAudio(audio);
                            audio.setPlayState(3);
                            break;
                        case 3:
                            if (ApiHttpClient.getInstance(AppContext.getContext()).isNetworkAvailable()) {
                                resumeAudio(audio);
                            } else {
                                Toaster.show(AppContext.getContext(),
                                        R.string.tip_network_error);
                            }
                            break;
                        case AudioInfo.PLAY_STATE_STOPED:
                            // Stopped long audio resumes from saved progress and is then set to
                            // state 1, whatever state playAudio left it in.
                            if (ApiHttpClient.getInstance(AppContext.getContext()).isNetworkAvailable()) {
                                resumeAudio(audio);
                                audio.setPlayState(1);
                            } else {
                                Toaster.show(AppContext.getContext(),
                                        R.string.tip_network_error);
                            }
                            break;
                    }
                } else {
                    // 短音频,拉取网络音频
                    if (ApiHttpClient.getInstance(AppContext.getContext()).isNetworkAvailable()) {
                        // A short-audio download in state 1 is cancelled and reported as a pause;
                        // in any other state, transaction 5 requests it and the audio moves to
                        // state 1.
                        if (audio.getPlayState() == 1) {
                            AudioFetcher.cancelDownload();
                            audio.setPlayState(AudioInfo.PLAY_STATE_STOPED);
                            onAudioPause(audio);
                        } else {
                            requestAudio(audio);
                            audio.setPlayState(1);
                        }
                    } else {
                        Toaster.show(AppContext.getContext(),
                                R.string.tip_network_error);
                    }
                }
            } else {
                // 本地音频
                audio.setFilePath(filePath);
                // Local audio: state 3 and stopped both resume from saved progress, and state 2
                // stops and moves to 3; state 1 matches no case, so nothing happens.
                switch (audio.getPlayState()) {
                    case 3:
                        resumeAudio(audio);
                        break;
                    case 2:
                        stopAudio(audio);
                        audio.setPlayState(3);
                        break;
                    case AudioInfo.PLAY_STATE_STOPED:
                        resumeAudio(audio);
                        break;
                }
            }
        }
    }

    /**
     * autoPause may record a pending resume and already calls stop; stop then runs once more after
     * it.
     */
    public void pauseAndStopAll() {
        autoPause();
        stop();
    }

    /**
     * Clears the pending flag in both branches. Only when the flag was set and the active audio is
     * a post does it resume from saved progress and then refresh the player state.
     */
    public void resumeAfterPause() {
        if (!backupResumeWhenRunBackground) {
            backupResumeWhenRunBackground = false;
        } else {
            backupResumeWhenRunBackground = false;
            if (getActiveAudioInfo() == null || !getActiveAudioInfo().isPost()) {
                return;
            }

            resumeAudio(getActiveAudioInfo());
            startPlayer();
        }
    }

    public void setActiveAudioInfo(AudioInfo activeAudioInfo) {
        this.activeAudioInfo = activeAudioInfo;
    }

    public void setActivePostMaxLength(int activePostMaxLength) {
        this.activePostMaxLength = activePostMaxLength;
    }

    public void setCurrPostInfo(PlayAudioInfo currPostInfo) {
        this.currPlayInfo = currPostInfo;
    }

    /**
     * Builds a new PlayAudioInfo from the post's audio, both image URLs, author name, caption,
     * creation time and id. The post must have an author, because the name is read from it
     * directly.
     */
    public void setCurrPostInfo(PostInfo value) {
        PlayAudioInfo info = new PlayAudioInfo();
        info.setAudioInfo(value.getAudio());
        info.setImageLarge(value.getImageLarge());
        info.setImageMini(value.getImageMini());
        info.setUserName(value.getAuthor().getName());
        info.setNameCaption(value.getCaption());
        info.setTime(value.getCreateTime());
        info.setPostId(value.getId());
        setCurrPostInfo(info);
    }

    public void setHomePlayStateListener(
            MediaPlayerController.HomePlayStateListener homePlayStateListener) {
        this.homePlayStateListener = homePlayStateListener;
    }

    public void setLastActiveAudioInfo(AudioInfo lastActiveAudioInfo) {
        this.lastActiveAudioInfo = lastActiveAudioInfo;
    }

    public void setLastPostInfo(PlayAudioInfo lastPostInfo) {
        this.lastPostInfo = lastPostInfo;
    }

    /**
     * A non-null binder enables the transaction-based commands; null makes the commands that check
     * it return early again, and getAudioPlayService returns null.
     */
    public void setMusicBinder(IBinder musicBinder) {
        this.musicBinder = musicBinder;
    }

    public void setOnAudioProcessListener(
            MediaProcessListener onAudioProcessListener) {
        this.onAudioProcessListener = onAudioProcessListener;
    }

    public void setPausePostProgress(int pausePostProgress) {
        this.pausePostProgress = pausePostProgress;
    }

    public void setPlayMode(MediaPlayerController.PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * Attaching a non-null listener runs startPlayer at once, so the service's player updates its
     * state as soon as someone is listening.
     */
    public void setPlayStateChangeListener(
            MediaPlayerController.PlayStateChange playStateChangeListener) {
        this.playStateChangeListener = playStateChangeListener;
        if (playStateChangeListener != null) {
            startPlayer();
        }
    }

    public void setPlayTime(MediaPlayerController.PlayTime playTime) {
        this.playTime = playTime;
    }

    public void setPlayTimerCallBack(MediaPlayerController.PlayTimerCallBack playTimerCallBack) {
        this.playTimerCallBack = playTimerCallBack;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayingProgress(int playingProgress) {
        this.playingProgress = playingProgress;
    }

    /**
     * togglePlayMode alternates between these two values, and playInfo resets to default when a
     * different post takes over.
     */
    public enum PlayMode {
        MODE_SIGLE_CYCLE, MODE_DEFAULT
    }

    /**
     * Within this class the timer type is only stored and returned; the default is
     * PLAYER_TIMER_SHUTDOWN.
     */
    public enum PlayTime {
        PLAYER_TIMER_SHUTDOWN, PLAYER_TIMER_FIVE_MINITES, PLAYER_TIMER_TEN_MINITES, PLAYER_TIMER_FIFTEEN_MINITES, PLAYER_TIMER_THIRTY_MINITES, PLAYER_TIMER_FORTYFIVE_MINITES, PLAYER_TIMER_ONE_HOUR, PLAYER_TIMER_UNTIL_OVER
    }

    /**
     * onPlayProgress receives post progress from onAudioProgress; onPlayStateChanged receives
     * currPlayInfo from notifyPlayState, with hasNext always false.
     */
    public interface PlayStateChange {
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
        public void onPlayStateChanged(PlayAudioInfo info, boolean hasNext, State state);
    }

    /**
     * Invoked once for each notifyTimerFinished call while registered.
     */
    public interface PlayTimerCallBack {
        public void onTimerFinished();
    }

    public interface HomePlayStateListener {
        public void onHomeStarted();

        public void onHomeStopped();
    }
}
