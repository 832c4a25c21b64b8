/*
 * A base support-library fragment that ties each screen to the shared audio player and the play
 * list singleton. onCreate creates the handler and can register a background play-list callback.
 * onResume registers the fragment as the play list callback (and, if asked, as the media listener)
 * and binds AudioPlayService when the controller has none; onPause undoes most of this. Many
 * playback callbacks post refreshUi to the handler, so subclasses redraw by overriding refreshUi.
 * Results pass between fragments through setTargetClass and then deliverResult, which finds the
 * target by a class-name tag.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.audio.PlayListController.BackgroundAddPlayListCallBack;
import com.solbebex.user_Nb4D15.audio.PlayListController.PlayListCallBack;
import com.solbebex.user_Nb4D15.fragment.ActionBarConfigurer.ActionBarConfigurerFactory;
import com.solbebex.user_Nb4D15.listener.AudioPlayClickListener;
import com.solbebex.user_Nb4D15.listener.BindSeekBarListener;
import com.solbebex.user_Nb4D15.listener.MediaProcessListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.service.AudioPlayService;
import com.solbebex.user_Nb4D15.service.AudioService.WakeLockListener;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.EmptyDialog;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.LoaderUtil;
import com.solbebex.user_Nb4D15.utils.Log;

/**
 * Base fragment for this app. Provides ActionBar through
 * {@link com.solbebex.user_Nb4D15.fragment.ActionBarConfigurer}.
 */
public class BaseFragment extends Fragment implements PlayListCallBack, ActionBarConfigurerFactory,
        MediaProcessListener, WakeLockListener {

    /**
     * Created in onCreate through initHandler; the playback callbacks, clearKeepScreenOn and the
     * click debounce all dereference it, so they need onCreate to have run first.
     */
    protected Handler handler;
    protected MediaPlayerController playerController = MediaPlayerController.fromContext(AppContext.getContext());

    /**
     * Paired with targetClass by setTargetClass and handed to the target's onFragmentResult.
     */
    private int requestCode;
    /**
     * True from onCreate until the first onPause.
     */
    private boolean firstCreated;
    private Class targetClass;
    /**
     * Nothing in this class assigns another value, so cancelLoader always targets the loader with
     * id Integer.MAX_VALUE.
     */
    private int loaderId = Integer.MAX_VALUE;
    /**
     * Stays -1 unless onCreate assigns a unique id for the background play-list callback.
     */
    private int uid = -1;

    public void deliverResult(int resultCode, Bundle extras) {
        // The target is found by a tag equal to targetClass's name; with no targetClass set, nothing
        // is delivered. Clearing it afterwards means each target gets only one result.
        if (targetClass == null) {
            return;
        }
        BaseFragment targetFragment = (BaseFragment) getFragmentManager().findFragmentByTag(
                targetClass.getName());
        if (targetFragment != null) {
            // The target receives the requestCode stored by setTargetClass, not one passed here.
            targetFragment.onFragmentResult(requestCode, resultCode, extras);
        }
        targetClass = null;
    }

    /**
     * 播放完成后的UI响应
     */
    @Override
    public void onPlayComplete() {
        Log.debug("BaseFragment", "onCompletePlay");
        // Posting moves refreshUi onto the handler's thread, whatever thread delivers the
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    @Override
    public void onPlayError() {
    }

    @Override
    public void onPlayStart(int position, PlayAudioInfo playAudioInfo) {

    }

    @Override
    public void onAudioStop(AudioInfo audioInfo) {
        Log.debug("BaseFragment", "onDownloadStart");
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    @Override
    public void onAudioReady(AudioInfo info, int uid) {
        Log.debug("BaseFragment", "onStartPlay");
        // A null audio gets no refresh here, unlike onAudioStop and onAudioPause, which refresh
        // unconditionally.
        if (info != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }
    }

    /**
     * Plays the given audio if it has a url.
     * 
     * @param info
     *            audio info
     */
    protected void playAudio(AudioInfo info) {
        // A null audio or an empty url is ignored with no feedback; otherwise the audio is made
        // active before its url is played.
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            playerController.switchActiveAudio(info);
            playerController.playAudioUrl(info);
        }
    }

    @Override
    public void onAudioBuffering(AudioInfo audioInfo, int uid) {
    }

    @Override
    public void onAudioProgress(AudioInfo audioInfo, int uid) {
    }

    @Override
    public void onAudioFinish(AudioInfo audioInfo) {
    }

    public void onAudioRemoved() {
    }

    @Override
    public void onPlayCountLoaded(int id, PlayAudioInfo playAudioInfo) {

    }

    @Override
    public void onNetworkUnavailable(int uid, PlayAudioInfo playAudioInfo) {
        // The uid is passed as the dialog's current position. playAudioInfo must be non-null,
        // because getPostId runs before the attached check.
        Bundle extras = new Bundle();
        extras.putInt(PlayListDialogFragment.KEY_CURRENT_POSITION, uid);
        extras.putString(PlayListDialogFragment.KEY_POST_ID, playAudioInfo.getPostId());
        if (getActivity() != null) {
            // Skipped when the fragment is detached, so no dialog appears then.
            FragmentUtils
                    .startTranslucentFragment(getActivity(), new PlayListDialogFragment(), extras);
        }
    }

    @Override
    public void onProgressUpdate(int seekPosition) {
    }

    /**
     * 暂停播放
     */
    @Override
    public void onAudioComplete(AudioInfo audioInfo, int uid) {
        Log.debug("BaseFragment", "onPausePlay");
        // Only a non-null audio triggers the refresh.
        if (audioInfo != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }
    }

    @Override
    public void onAudioPause(AudioInfo audioInfo) {
        Log.debug("BaseFragment", "onStopPlay");
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    /**
     * Stops and destroys the loader with loaderId.
     */
    protected void cancelLoader() {
        if (getActivity() != null) {
            // The loader is stopped before it is destroyed; when the fragment is detached or no
            // such loader exists, nothing happens.
            Loader loader =
                    getActivity().getSupportLoaderManager().getLoader(loaderId);
            if (loader != null) {
                loader.stopLoading();
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            }
        }
    }

    protected void initHandler() {
        // A Handler built with no arguments uses the current thread's looper; since onCreate calls
        // this, that is the thread running the lifecycle.
        handler = new Handler();
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return null;
    }

    public AudioPlayClickListener getAudioPlayClickListener() {
        // A new listener is made per call, but all of them share message 123 on the same handler,
        // so the debounce covers every listener from this fragment.
        return new AudioPlayClickListener() {

            @Override
            public void onAudioPlayClick(AudioInfo info, PostInfo postInfo, boolean fromGridLayout) {
                // ignore repeated clicks within 500 ms
                if (handler.hasMessages(123)) {
                } else {
                    // Message 123 works as a timer: the first accepted click queues it 500 ms
                    // ahead, and hasMessages stays true until it is dispatched. A click at 0 ms
                    // plays, one at 300 ms is dropped, one at 600 ms plays.
                    handler.sendEmptyMessageDelayed(123, 500L);
                    // Without a post, the audio plays directly and the play list is not touched.
                    if (postInfo == null) {
                        playAudio(info);
                    } else {
                        // Both flags are cleared before the branch below, even when the post has
                        // no audio and nothing plays.
                        PlayListController.getInstance().setPause(false);
                        PlayListController.getInstance().setNextContinuePlayDisturbAudio(false);
                        if (postInfo.getAudio() != null) {
                            // "from" chooses how the list is built: below 0 (no arguments or key
                            // missing) makes a one-post list, and 1 to 4 are handled below. Any
                            // other value, such as 0 or 5, leaves the list as it is and only
                            // resets the player.
                            int from = -1;
                            if (getArguments() != null) {
                                from = getArguments()
                                        .getInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from", -1);
                            }
                            if (from < 0) {
                                // The list is replaced by this single post.
                                PlayListController.getInstance().reset();
                                PlayListController.getInstance().addPost(postInfo);
                            } else if (from == 1) {
                                PlayListController.getInstance().reset();
                                // getArguments is non-null here, since from could only be 1 if it
                                // was read from arguments. The list is reloaded from the stored
                                // position, and the entry at index 0 must hold this audio's id or
                                // the click ends without playing.
                                int position =
                                        getArguments().getInt(
                                                "com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position", -1);
                                PlayListController.getInstance().loadPlayList(position);
                                PlayAudioInfo playAudioInfo = PlayListController.getInstance()
                                        .getPlayInfoIfIdMatches(0, postInfo.getAudio().getId());
                                if (playAudioInfo == null) {
                                    return;
                                }
                                // The matched entry takes the post's audio object.
                                playAudioInfo.setAudioInfo(postInfo.getAudio());

                            } else if (from == 2) {
                                // Both keys default to 0; only a positive timeline uid allows
                                // rebuilding the list through a registered background callback.
                                int uid =
                                        getArguments().getInt(
                                                "com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_timeLine_uid", 0);
                                int position =
                                        getArguments().getInt(
                                                "com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position", 0);
                                boolean success = false;
                                if (uid > 0) {
                                    // For any play state but stopped, the current list is kept
                                    // and only the position moves to this audio.
                                    if (info.getPlayState() != AudioInfo.PLAY_STATE_STOPED) {
                                        PlayListController.getInstance().seekToAudio(info);
                                        playerController.resetPlayer();
                                        return;
                                    }
                                    PlayListController.getInstance().reset();
                                    // This calls the callback registered in onCreate by the
                                    // fragment with this uid, which resets the list, refills it
                                    // from position and reports whether it now has entries.
                                    success =
                                            PlayListController.getInstance().invokeBackgroundCallBack(
                                                    uid, position);
                                    if (success) {
                                        // On success, the rebuilt list is positioned on the
                                        // clicked audio and the player is reset, skipping the
                                        // single-post fallback.
                                        PlayListController.getInstance().seekToAudio(info);
                                        playerController.resetPlayer();
                                        return;
                                    }
                                }
                                Log.d("BaseFragment", "取播放列表不成功，只播放这条啪啪");
                                // Fallback when uid is not positive or the rebuild fails: play
                                // only this post.
                                PlayListController.getInstance().reset();
                                PlayListController.getInstance().addPost(postInfo);
                            } else if (from == 3) {
                                int position =
                                        getArguments().getInt(
                                                "com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position", -1);
                                // The existing list is kept. The entry at position (default -1)
                                // must carry this audio's id; otherwise the click ends without
                                // playing.
                                PlayAudioInfo playAudioInfo = PlayListController.getInstance()
                                        .getPlayInfoIfIdMatches(position, postInfo.getAudio().getId());
                                if (playAudioInfo == null) {
                                    return;
                                }
                                // The entry takes the clicked audio info, not the post's, and
                                // playback is set to start at this position.
                                playAudioInfo.setAudioInfo(info);
                                PlayListController.getInstance().setStartPlayPosition(position);
                            } else if (from == 4) {
                                // The current entry is resumed, and the player is not reset.
                                PlayListController.getInstance().resumeCurrent();
                                return;
                            }
                            // Reached by from below 0, 1, 3, the from 2 fallback and any unlisted
                            // value, so the player restarts on the prepared list.
                            playerController.resetPlayer();
                        }
                    }
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    public BindSeekBarListener getSeekBarListener() {
        return null;
    }

    /**
     * 播放器初始化播放
     */
    @Override
    public void onAudioPlay(AudioInfo audio) {
        Log.debug("BaseFragment", "onInit");
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    /**
     * Subclasses override this to receive what another fragment sends through deliverResult or
     * setResult.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle extras) {
        // Default implementation does nothing
    }

    public int getUid() {
        return uid;
    }

    public void hideKeyboard() {
        // When the view has not been created there is no window token, and the keyboard is left as
        // it is.
        InputMethodManager imm =
                (InputMethodManager) AppContext.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Subclass hook for redrawing, called directly in onPause and onResume and posted by the
     * playback callbacks.
     */
    protected void refreshUi() {
    }

    public boolean isFeedDeatailFragment() {
        return false;
    }

    public boolean isFirstCreated() {
        return firstCreated;
    }

    /**
     * Returning true makes onCreate register a background play-list callback under a unique uid,
     * which onDestroy removes.
     */
    public boolean isNeedBackgroundAddPlayList() {
        return false;
    }

    /**
     * Controls whether onResume registers this fragment as the play list callback and whether
     * onPause clears it.
     */
    protected boolean usePlayList() {
        return true;
    }

    /**
     * Called by the background callback just after the list is reset; subclasses fill the list
     * from position, and success is judged by hasPlayList.
     */
    protected void onPlayListPrepared(int position) {
    }

    /**
     * When true, this fragment is the controller's audio process listener between onResume and
     * onPause.
     */
    protected boolean shouldSetAudioListener() {
        return false;
    }

    public void clearKeepScreenOn() {
        // The flag is cleared on the handler's thread, and nothing happens if the fragment has
        // detached by the time the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(
                            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            }
        });
    }

    /**
     * Return true to consume the back key; the key listener set in onViewCreated returns this
     * value.
     */
    protected boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = new Bundle();
        arguments.putBoolean("deliverOnly", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.debug("BaseFragment", "onActivityResult(), requestCode=" + requestCode + ", resultCode="
                + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 当前媒体文件的缓冲百分比
     * 
     * @param percent
     *            当前媒体加载的百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any callback or click can post to it.
        initHandler();
        setFirstCreated(true);
        if (isNeedBackgroundAddPlayList()) {
            // uid starts at -1, so this removes an earlier registration only if uid is already
            // positive. That way one instance never keeps two callbacks.
            if (uid > 0) {
                PlayListController.getInstance().removeBackgroundCallBack(uid);
            }
            uid = LoaderUtil.getUniqueId();
            PlayListController.getInstance().registerBackgroundCallBack(getUid(),
                    new BackgroundAddPlayListCallBack() {
                        @Override
                        public boolean onBackgroundAdd(int position) {
                            // The boolean returned here is what invokeBackgroundCallBack reports
                            // to the from == 2 click branch.
                            PlayListController.getInstance().reset();
                            onPlayListPrepared(position);
                            return PlayListController.getInstance().hasPlayList();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        if (isNeedBackgroundAddPlayList()) {
            // Uses the same uid that onCreate registered with.
            PlayListController.getInstance().removeBackgroundCallBack(getUid());
        }
        super.onDestroy();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Only buffering start and end trigger a refresh. Returning false reports the info
            // event as not handled.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.debug("BaseFragment", "onInfo");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUi();
                    }
                });
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration done in onResume.
        if (shouldSetAudioListener()) {
            playerController.setOnAudioProcessListener(null);
        }
        // Active audio that is not from a post is stopped and its notification hidden when the
        // screen leaves; post audio keeps playing.
        if (playerController.getActiveAudioInfo() != null
                && !playerController.getActiveAudioInfo().isPost()) {
            playerController.stopAndHideNotification();
        }
        EmptyDialog.dismissInstance();
        cancelLoader();
        refreshUi();
        setFirstCreated(false);
        // Feed detail fragments keep receiving play list callbacks after pausing; others drop
        // them, and onResume registers them again.
        if (usePlayList() && !isFeedDeatailFragment()) {
            PlayListController.getInstance().setPlayListCallBack(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (usePlayList()) {
            PlayListController.getInstance().setPlayListCallBack(this);
        }
        if (shouldSetAudioListener()) {
            playerController.setOnAudioProcessListener(this);
        }
        // If the controller has no service yet, the service is bound and its binder given to the
        // controller on connect. It is also started, so it keeps running past this binding.
        // getActivity must be non-null here.
        if (MediaPlayerController.fromContext(AppContext.getContext()).getAudioPlayService() == null) {
            Intent i = new Intent().setClass(AppContext.getContext(), AudioPlayService.class);
            getActivity().bindService(i, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    MediaPlayerController.fromContext(AppContext.getContext()).setMusicBinder(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
            getActivity().startService(i);
        }
        refreshUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus in touch mode lets the view receive key events, so a released back key reaches
        // onBackKeyPressed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackKeyPressed();
                }
                return false;
            }
        });
    }

    public void setFirstCreated(boolean firstCreated) {
        this.firstCreated = firstCreated;
    }

    public void setResult(int resultCode) {
        // Sends the result with null extras to the target set by setTargetClass.
        deliverResult(resultCode, null);
    }

    public void setTargetClass(Class targetClass, int requestCode) {
        // The target fragment must have been added with a tag equal to targetClass.getName(), or
        // deliverResult finds nothing.
        this.targetClass = targetClass;
        this.requestCode = requestCode;
    }

    /**
     * ActionBar info.
     */
    public class StandardActionBar implements ActionBarConfigurer {

        protected StandardActionBar() {
        }

        @Override
        public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
            return null;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container) {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public boolean isActionBarVisible() {
            return true;
        }

        @Override
        public boolean isHomeAsUpEnabled() {
            return false;
        }
    }
}
