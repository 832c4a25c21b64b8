/*
 * Runs offline audio downloads through a single shared instance. startDownloads reads pending
 * records from MySqlLiteDataBase and starts AudioDownloadWorker tasks until downloadTasks holds
 * maxConcurrentTasks of them, keyed by record id. pauseTask, onDownloadError, deleteOfflineAudio
 * and cancelAllTasks take workers back out of that map, and pauseTask and deleteOfflineAudio also
 * update the database, so the map holds only workers that are still running. Confirmation dialogs
 * and restartDownloads lead back into startDownloads, while pushOfflineNotice reacts to a network
 * change by either pushing a notice and cancelling work or broadcasting NOT_WIFI.
 */
package com.solbebex.user_Nb4D15.audio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import ch.boye.httpclientandroidlib.client.methods.HttpGet;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.OfflineListMode;
import com.solbebex.user_Nb4D15.model.PushAps;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.model.PushParam;
import com.solbebex.user_Nb4D15.push.GotoPageName;
import com.solbebex.user_Nb4D15.push.PushType;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.PushService;
import com.solbebex.user_Nb4D15.utils.FileUtils;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.widget.BaseDialog;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class AudioOfflineDownTask {

    static String TAG = "AudioOfflineDownTask";

    /**
     * Created on the first getInstance call and set back to null by destroy, so a later
     * getInstance builds a fresh instance with the context passed at that time.
     */
    private static AudioOfflineDownTask instance;

    /**
     * 最大同时下载任务数量
     */
    private int maxConcurrentTasks = 1;

    /**
     * Running workers keyed by AudioOfflineInfo id; destroy sets it to null, after which the null
     * checks in getDownloadProgress, cancelAllTasks and setDownLoadCallBack make those methods do
     * nothing.
     */
    private ConcurrentHashMap<Integer, AudioDownloadWorker> downloadTasks;
    /**
     * Created on the first addStateChangeListener call and capped there at four entries, with the
     * oldest dropped first.
     */
    private ArrayList<StateChangeListener> stateChangeListeners;


    /**
     * Handed to each worker when startDownloads creates it, and pushed to existing workers by
     * setDownLoadCallBack, so replacing it also redirects downloads already running.
     */
    private DownLoadCallBack downLoadCallBack;

    private OfflineListMode offlineMode;

    /**
     * Dialog built by showOfflineDialog; it is cleared on confirm and on dismiss so that the next
     * call can build a new one.
     */
    BaseDialog dialog;


    /****
     * 下载回调
     */
    public interface DownLoadCallBack {
        /**
         * 下载开始
         */
        public void onDownloadStart(AudioOfflineInfo offlineInfo);

        /**
         * 下载中
         */
        public void onProgress(AudioOfflineInfo offlineInfo, int progress, int timeLeft);

        /**
         * 下载完成
         */
        public void onDownloadComplete(AudioOfflineInfo offlineInfo);
    }

    /**
     * 进行下载任务所要用到的 get
     */
    HttpGet lastHttpGet = null;


    /**
     * Context from the getInstance call that created the instance; used for database access,
     * toasts, strings and the player.
     */
    Context context;

    /**
     * 确认下载回调
     */
    public interface CallBack {
        /**
         * Called after startDownloads has already run, with the record read fresh from the
         * database.
         */
        void onConfirm(AudioOfflineInfo offlineInfo);

        /**
         * Called after the record has been saved with state 2.
         */
        void onCancel(AudioOfflineInfo offlineInfo);
    }


    public interface StateChangeListener {
        /**
         * Called by notifyStateChanged for each listener, in the order the listeners were added.
         */
        void onStateChanged(AudioOfflineInfo info);
    }



    private AudioOfflineDownTask(Context context) {
        this.context = context;
        // The map starts with room for maxConcurrentTasks entries, but this only sets initial
        // capacity and does not limit size; the limit is enforced in startDownloads.
        downloadTasks = new ConcurrentHashMap<>(
                maxConcurrentTasks);
        // Reads the offline list mode saved in Preferences.
        setOfflineMode(Preferences.getInstance(context).getOfflineMode());
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static AudioOfflineDownTask getInstance(Context context) {
        if (instance == null) {
            // A context passed after the first call is ignored, since the existing instance is
            // returned.
            instance = new AudioOfflineDownTask(context);
        }
        return instance;
    }

    /**
     * 下载出错
     *
     * @param offlineInfo
     */
    final synchronized void onDownloadError(AudioOfflineInfo offlineInfo) {
        // pauseTask removes the worker and stores the new state first, which frees a slot for the
        // startDownloads calls below.
        pauseTask(offlineInfo);
        if (!TextUtils.isEmpty(offlineInfo.getErrInfo())) {
            Toaster.show(context, offlineInfo.getErrInfo());
            // The message is cleared after being shown so the same error is not toasted again for
            // this record.
            offlineInfo.setErrInfo(null);
            if (!ApiHttpClient.getInstance(context).isNetworkAvailable()) {
                // With no network, no restart is attempted and only the not_network message is
                // added.
                Toaster.showRes(context, R.string.not_network);

            } else {
                startDownloads();
            }
        } else {
            startDownloads();
        }
    }


    final void notifyStateChanged(AudioOfflineInfo info) {
        // Does nothing until at least one listener has been added.
        if (stateChangeListeners != null) {
            for (StateChangeListener l : stateChangeListeners) {
                l.onStateChanged(info);
            }
        }
    }


    /**
     * 开始执行下载任务
     */
    public synchronized void startDownloads() {
        // Reads at most maxConcurrentTasks * 2 records (2 with the default of 1) and stops as soon
        // as the map holds maxConcurrentTasks workers; with one worker already running, nothing
        // new starts.
        ArrayList<AudioOfflineInfo> infos = MySqlLiteDataBase.getInstance(context).getDownloadingList(maxConcurrentTasks * 2);
        if (infos != null && infos.size() > 0) {
            for (AudioOfflineInfo offlineInfo : infos) {
                if (downloadTasks.size() >= maxConcurrentTasks) {
                    return;
                }
                AudioDownloadWorker task = new AudioDownloadWorker(this, offlineInfo);
                // The callback is set before executeTask, so the worker has it from the moment it
                // starts.
                task.setCallback(downLoadCallBack);
                task.executeTask(new AudioOfflineInfo[0]);
                // Keyed by record id so that pauseTask, deleteOfflineAudio and getDownloadProgress
                // can find this worker later.
                downloadTasks.put(offlineInfo.getId(), task);
            }
        }


    }


    /**
     * Deletes every file under the offline audio parent directory on a background thread.
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        final AudioOfflineDownTask task;

        public ClearCacheTask(final AudioOfflineDownTask task) {
            this.task = task;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception from the deletion is printed and dropped, so a failed delete is not
            // reported to the caller.
            try {
                //清除所有缓存文件
                FileUtils.deleteDir(AudioUtils.getOfflineAudioParentDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 清除离线记录和缓存文件
     *
     * @param activity
     */
    public void clearCache(Activity activity) {
        // Offline records are removed from the database synchronously, while the files are deleted
        // later by the background task.
        MySqlLiteDataBase.getInstance(context).clearOffline();
        new ClearCacheTask(this).execute();
    }

    /**
     * Builds and shows the dialog from a Runnable posted to a Handler on the calling thread's
     * looper. Cancel saves the audioId's record with state 2 and calls onCancel. Continue calls
     * startDownloads even without a callback and then calls onConfirm. Both callbacks are skipped
     * when callBack is null, audioId is empty or no record is found.
     */
    public void showDownloadConfirmDialog(final Context context, final String audioId, final CallBack callBack) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new MyDialogBuilder(context).setMessage(R.string.offline_note_body).
                        setTitle(R.string.offline_note_title).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callBack != null && !TextUtils.isEmpty(audioId)) {
                                    AudioOfflineInfo offlineInfo = MySqlLiteDataBase.getInstance(context).getOfflineInfo(audioId);
                                    if (offlineInfo != null) {
                                        //此为取消下载
                                        offlineInfo.setState(2);
                                        MySqlLiteDataBase.getInstance(context).updateOfflineInfo(offlineInfo);
                                        callBack.onCancel(offlineInfo);

                                    }
                                }
                            }

                        }).setPositiveButton(R.string.continues, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloads();
                                if (callBack != null && !TextUtils.isEmpty(audioId)) {
                                    AudioOfflineInfo offlineInfo = MySqlLiteDataBase.getInstance(context).getOfflineInfo(audioId);
                                    if (offlineInfo != null) {
                                        callBack.onConfirm(offlineInfo);
                                    }
                                }
                            }
                        }).setCanceledOnTouchOutside(false).getDialog().show();

            }
        });
    }

    public void addStateChangeListener(StateChangeListener obs) {
        if (stateChangeListeners == null) {
            stateChangeListeners = new ArrayList<StateChangeListener>();
        }
        // Example: with four listeners already present, adding a fifth removes the first one, so
        // four remain.
        if (stateChangeListeners.size() > 3) {
            stateChangeListeners.remove(0);
        }
        stateChangeListeners.add(obs);
    }


    /**
     * 暂停 一个任务
     *
     * @param offlineInfo
     */
    public void pauseTask(AudioOfflineInfo offlineInfo) {
        if (offlineInfo != null) {
            // Example: 1024 of 1024 bytes gives state 3. A downloaded size of 0 always gives 2,
            // and so does a file size that is not known (0 or less).
            if (offlineInfo.getDownloadedSize() > 0 && offlineInfo.getFileSize() > 0 && offlineInfo.getDownloadedSize() >= offlineInfo.getFileSize()) {
                offlineInfo.setState(3);
            } else {
                offlineInfo.setState(2);
            }
            // The worker is cancelled with interruption allowed, but the state chosen above is
            // saved whether or not a worker was running.
            if (downloadTasks.containsKey(offlineInfo.getId())) {
                AudioDownloadWorker task = downloadTasks.remove(offlineInfo.getId());
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
            MySqlLiteDataBase.getInstance(context).updateOfflineInfo(offlineInfo);
        }
    }

    public void destroy() {
        if (downloadTasks != null) {
            // Every worker is cancelled before the map is cleared and dropped, and then the shared
            // instance is cleared too.
            for (Iterator i = downloadTasks.keySet().iterator(); i.hasNext(); ) {
                Integer key = (Integer) i.next();
                AudioDownloadWorker task = downloadTasks.get(key);
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
            downloadTasks.clear();
        }
        downloadTasks = null;
        instance = null;
    }


    /**
     * 取消所有下载任务并弹出离线下载确认框
     */
    public void showOfflineDialog(Context context) {
        // All running workers stop before the dialog is shown, and they restart only when the user
        // picks continue.
        cancelAllTasks();
        // A dialog that is still showing is left alone, so repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new MyDialogBuilder(context).setMessage(R.string.offline_note_body).
                    setTitle(R.string.offline_note_title).setNegativeButton(R.string.Cancel, null).setPositiveButton(R.string.continues, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownloads();
                            AudioOfflineDownTask.this.dialog = null;
                        }
                    }).setCanceledOnTouchOutside(false).getDialog();
            // The negative button has no listener, so pressing it only dismisses the dialog, and
            // this listener then clears the field.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AudioOfflineDownTask.this.dialog = null;
                }
            });
            dialog.show();
        }
    }


    /**
     * 删除离线文件
     *
     * @param info
     */
    public void deleteOfflineAudio(AudioOfflineInfo info) {
        if (downloadTasks.containsKey(info.getId())) {
            // The worker gets cancelDownload before the AsyncTask cancel, and is removed from the
            // map so it no longer counts toward the limit.
            AudioDownloadWorker task = downloadTasks.remove(info.getId());
            task.cancelDownload();
            task.cancel(true);
        }
        // Both the partial and the finished file are found from the audio URL, and each is deleted
        // only if it exists.
        String downloadingFilePath = AudioUtils.getDownloadingPath(info.getAudioInfo().getUrl());
        File downloadingfile = new File(downloadingFilePath);
        if (downloadingfile.exists()) {
            downloadingfile.delete();
            Log.i(TAG, "delete downloading cache file");
        }

        File downloadedfile = AudioUtils.getDownloadedFile(info.getAudioInfo().getUrl());
        if (downloadedfile.exists()) {
            downloadedfile.delete();
            Log.i(TAG, "delete downloaded cache file");

        }

        File jsonFileDir = AudioUtils.getOfflineJsonDir();
        // The cached JSON file is named by the cache key stored for the post id, inside the
        // offline JSON directory.
        String cacheKey = MySqlLiteDataBase.getInstance(AppContext.getContext()).getCacheKey(info.getPostId());
        File cacheJsonFile = new File(jsonFileDir.getPath(), cacheKey);
        if (cacheJsonFile != null && cacheJsonFile.exists()) {
            cacheJsonFile.delete();
        }

        //删除数据表中的离线记录
        MySqlLiteDataBase.getInstance(context).deleteOffline(info.getId(), info.getPostId());
        // Clears saved positions for this audio, which also marks it read through the database.
        AudioProgressStore.getInstance().removeProgress(info.getAudioInfo().getId());

        //删除的是当前播放的音频时，更新播放列表与播放器状态
        AudioInfo activeAudioInfo = MediaPlayerController.fromContext(AppContext.getContext()).getActiveAudioInfo();
        // Only when the deleted audio is the one loaded in the player: it is removed from the play
        // list, playback is fully stopped if the play list isLast and otherwise only stopped with
        // its notification hidden, and the player is reset in both cases.
        if (activeAudioInfo != null && activeAudioInfo.getId().equals(info.getAudioInfo().getId())) {
            PlayListController.getInstance().removeCurrentAudio(activeAudioInfo.getId());
            if (PlayListController.getInstance().isLast()) {
                MediaPlayerController.fromContext(context).forceStopAudio(true);
            } else {
                MediaPlayerController.fromContext(context).stopAndHideNotification();

            }
            MediaPlayerController.fromContext(context).resetPlayer();

        }
    }


    /**
     * Returns the running worker's downloaded size, or 0 when no worker exists for this id or
     * after destroy.
     */
    public long getDownloadProgress(AudioOfflineInfo info) {
        if (downloadTasks != null) {
            AudioDownloadWorker task = downloadTasks.get(info.getId());
            if (task != null) {
                return task.getDownloadedSize();
            }
        }
        return 0;
    }

    /**
     * 取消所有下载任务  数据库记录不删除
     */
    public void cancelAllTasks() {
        if (downloadTasks != null) {
            for (Iterator i = downloadTasks.keySet().iterator(); i.hasNext(); ) {
                Integer key = (Integer) i.next();
                AudioDownloadWorker task = downloadTasks.get(key);
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
            downloadTasks.clear();
        }
    }


    /**
     * 推送离线提示
     */
    public void pushOfflineNotice() {
        // Only acts when the database has unfinished downloads. In the background, a GotoPage push
        // for the offline page is handled and downloads are cancelled; in the foreground, only the
        // local NOT_WIFI broadcast is sent and the workers keep running.
        if (MySqlLiteDataBase.getInstance(context).hasUnfinished()) {
            if (!PushService.foreground) {
                PushInfo info = new PushInfo();
                info.setType(PushType.GotoPage.getValue());
                PushAps aps = new PushAps();
                aps.setAlert(context.getResources().getString(R.string.net_change_to_flow));
                info.setAps(aps);
                PushParam param = new PushParam();
                // Prefixing with an empty string turns the page value into the String that
                // setApptitle takes.
                param.setApptitle("" + GotoPageName.OffLine.getValue());
                info.setParam(param);
                PushService.getService(context).handlePush(info);
                cancelAllTasks();


            } else {
                Intent intent = new Intent("com.solbebex.user_Nb4D15.intent.action.NOT_WIFI");
                // sendBroadcastSync runs the matching receivers before it returns.
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcastSync(intent);
            }
        }
    }

    /**
     * 重新下载所有离线任务
     */
    public void restartDownloads() {
        // The database is updated first, so the startDownloads call that follows reads the updated
        // records.
        MySqlLiteDataBase.getInstance(context).resumeAll();
        startDownloads();
    }


    public void removeAllTasks() {
        // Workers are cancelled first and then every record is paused in the database.
        cancelAllTasks();
        MySqlLiteDataBase.getInstance(context).pauseAll();
    }


    public boolean isCanOffline() {
        // Returns true with no conditions checked.
        return true;

    }


    public void setDownLoadCallBack(DownLoadCallBack downLoadCallBack) {
        this.downLoadCallBack = downLoadCallBack;
        if (downloadTasks != null) {
            for (Iterator i = downloadTasks.keySet().iterator(); i.hasNext(); ) {
                Integer key = (Integer) i.next();
                AudioDownloadWorker task = downloadTasks.get(key);
                task.setCallback(downLoadCallBack);
            }
        }
    }


    public void setLastHttpGet(HttpGet get) {
        this.lastHttpGet = get;
    }


    public void setOfflineMode(OfflineListMode offlineMode) {
        this.offlineMode = offlineMode;
    }
}
