/*
 * Wraps one Android MediaPlayer to play local files or URLs and reports its state and progress to
 * a MediaPlayerController. Local file requests go through processPlayRequest, and URL requests go
 * through processPlayUrlRequest, which swaps in a complete local copy when one exists and
 * otherwise routes the URL through StreamProxy. Each request first gains audio focus. A paused
 * player on the same path is then resumed; otherwise a fresh player is built and prepared
 * asynchronously, and onPrepared hands off to startPlayback, which applies the pending seeks and a
 * focus-based volume before starting. Progress ticks arrive through onProgress from an
 * AudioProgressWatcher, while held fast-forward and rewind repeat as delayed messages on
 * seekHandler. Completion and error callbacks reset the player and may ask the controller to
 * continue with the same or the next item.
 */
package com.solbebex.user_Nb4D15.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.audio.PlayBeep;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.audio.SpectrumVisualizer;
import com.solbebex.user_Nb4D15.audio.StreamProxy;
import com.solbebex.user_Nb4D15.listener.AudioProgressListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.utils.AudioHelper;
import com.solbebex.user_Nb4D15.utils.AudioHelper.State;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.SoundEffectManager;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One instance is the prepared, completion and error listener of every player it creates, and it
 * also receives progress-watcher and audio-focus callbacks.
 */
public class AudioService implements OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, AudioProgressListener,
		AudioFocusable {

	private static final String TAG = "AudioService";
	/**
	 * Volume used while focus is lost but ducking is allowed; MAX_VOLUME is used in every other
	 * playing case.
	 */
	private static final float MIN_VOLUME = 0.1F;
	private static final float MAX_VOLUME = 1.0F;
	/**
	 * Set to Preparing before or right after prepareAsync, to Playing after start, and to Paused
	 * only in processPauseRequest when the player was actually playing.
	 */
	private AudioHelper.State state = AudioHelper.State.Stopped;
	private AudioFocusHelper audioFocusHelper;// 焦点辅助类
	/**
	 * Starts without focus, so startPlayback will not start audio until tryGainAudioFocus succeeds
	 * or focus is forced to Focused on devices without focus support.
	 */
	private AudioHelper.AudioFocus audioFocusState = AudioHelper.AudioFocus.NoFocusNoDuck;// 音频焦点状态
	/** 播放器实例 */
	MediaPlayer mediaPlayer;
	/**
	 * Last requested path, compared with each new request to decide whether a paused player can be
	 * resumed instead of re-prepared.
	 */
	private String audioPath;
	/** 是否播放流地址 */
	private boolean isStreamRequest;
	/**
	 * The source actually handed to the player (file path, resolved local copy or proxy URL);
	 * cleared by resetMediaPlayer, read by completion to replay and by onError to drop proxy
	 * cache.
	 */
	String currentPlayUri;
	/** 下次重新播放 是否 重新设置 播放的 时间点 为0 */
	private boolean restartOnPlay;
	/**
	 * When set, startPlayback makes one extra seek to the controller's paused post progress and
	 * then clears it.
	 */
	private boolean pendingPostSeek;
	private long audioLength;
	private SpectrumVisualizer spectrumVisualizer;
	Context context;
	/** 用来 更新 播放进度 */
	private AudioProgressWatcher progressWatcher;
	/** 用来限制  是否 进度 是否 只能 增加 */
	int lastPosition = 0;
	/** 是否应该 汇报 播放 进度 */
	boolean progressReportEnabled = true;
	/**
	 * Set true in onPrepared; while true, onProgress reports only positions greater than
	 * lastPosition, e.g. lastPosition 5000 and a tick at 4980 is dropped.
	 */
	private boolean forwardOnly = false;
	/** 上次播放的 持续时间 */
	private int lastDuration;
	/** 玩家控制器 */
	MediaPlayerController playerController = MediaPlayerController.fromContext(AppContext.getContext());
	/** 监听 播放完成 通知播放器控制器 更新 状态 */
	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Used for the beep: in single-cycle mode with a known source the same source is
			// replayed; otherwise the player is reset.
			if (!TextUtils.isEmpty(currentPlayUri)
					&& playerController.getPlayMode() == MediaPlayerController.PlayMode.MODE_SIGLE_CYCLE) {
				playAudio(currentPlayUri);
			} else {
				resetMediaPlayer();
			}
		}
	};

	/** 开始 播放时间点 */
	private long startPosition;

	/**
	 * The player itself is not created here; the first play request builds it.
	 */
	public AudioService(Context context) {
		this.context = context;
		// The watcher gets this service as its listener, so its ticks come back as onStart,
		// onProgress and onStop.
		progressWatcher = new AudioProgressWatcher(this);
	}

	/**
	 * 释放 播放器 实例
	 */
	private void releaseMediaPlayer() {
		Log.debug(TAG, "releaseMediaPlayer");
		// The visualizer is bound to the player's audio session, so it is stopped before that
		// player goes away.
		if (spectrumVisualizer != null)
			spectrumVisualizer.stop();
		if (mediaPlayer != null) {
			try {
				// Stop only when playing, release always; exceptions are swallowed so a player in
				// a bad state does not break the caller, and the field still points at the
				// released instance.
				if (isMediaPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isMediaPlaying() {
		try {
			// isPlaying can throw on a released or uninitialized player; any exception maps to
			// false, so callers treat a broken player as not playing.
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void playBeep() {
		// The listener is set on each call so the beep's end goes to completionListener rather
		// than to onCompletion.
		PlayBeep.getInstance().setOnCompletionListener(completionListener);
		PlayBeep.getInstance().playBeepSound();
	}

	/** 该播放器 是否 可做播放资源 */
	private boolean hasPlayableSource() {
		// Seek starts check this, so fast-forward and rewind are refused after a reset clears
		// currentPlayUri.
		return mediaPlayer != null && !TextUtils.isEmpty(currentPlayUri);
	}

	private void prepareAudio(final String mAudioPath,
			final long audioFileLength, final boolean isNeedSaveLastPosition) {
		Log.debug(TAG, "prepareAudio, audioPath = " + mAudioPath
				+ " audioFileLength = " + audioFileLength
				+ " isNeedSaveLastPosition = " + isNeedSaveLastPosition);
		// Reset before building the new player, so a failure below leaves the state Stopped.
		state = AudioHelper.State.Stopped;
		progressReportEnabled = true;
		FileInputStream fileInputStream = null;
		try {
			createMediaPlayerIfNeeded();
			// Opened before currentPlayUri is assigned; a missing file throws a
			// FileNotFoundException, which is caught, and currentPlayUri keeps its previous value
			// while the old player has already been replaced.
			fileInputStream = new FileInputStream(mAudioPath);
			currentPlayUri = mAudioPath;
			if (mediaPlayer != null) {
				synchronized (mediaPlayer) {
					// The stream is closed in the finally block as soon as the data source is set
					// and preparation is queued.
					mediaPlayer.setDataSource(fileInputStream.getFD());
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepareAsync();
				}
				// From here onPrepared continues the flow once the asynchronous prepare finishes.
				state = AudioHelper.State.Preparing;
				updateState();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void processPlayRequest(boolean isNeedSaveLastPosition,
			long audioFileLength, String mAudioPath) {

		if (mAudioPath != null) {
			Log.debug(TAG, "processPlayRequest(), audioPath=" + mAudioPath
					+ ", mState=" + state);
			boolean newPlay = false;
			// Marks the request as a file request, in contrast to processPlayUrlRequest.
			isStreamRequest = false;
			// newPlay is false only when the same path is requested again, which lets a paused
			// player resume without re-preparing.
			if (!StringUtils.isSame(mAudioPath, audioPath)) {
				audioPath = mAudioPath;
				newPlay = true;
			}
			// The focus helper is created once; on devices without focus support the state is
			// forced to Focused so startPlayback never waits for focus.
			if (audioFocusHelper == null) {
				if (Utils.isAudioFocusSupported())
					audioFocusHelper = new AudioFocusHelper(context, this);
				else
					audioFocusState = AudioHelper.AudioFocus.Focused;
			}
			tryGainAudioFocus();
			// Resuming skips preparation and starts directly on the existing player.
			if (state == State.Paused && !newPlay) {// 现在正处于暂停状态，而且恢复之后还播放这首曲子
				startPlayback();
				updateState();
			} else {
				prepareAudio(mAudioPath, audioFileLength, isNeedSaveLastPosition);
			}
		}
	}

	private void createMediaPlayerIfNeeded() {
		Log.info(TAG, "createMediaPlayerIfNeeded(), mediaPlayer="
				+ mediaPlayer);
		// Always replaces mediaPlayer with a new instance. The previous one is stopped and released.
		releaseMediaPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setWakeMode(AppContext.getContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setOnInfoListener(playerController);
		mediaPlayer.setOnBufferingUpdateListener(playerController);
	}

	/* Start playing */
	private void startPlayback() {
		if (mediaPlayer != null) {
			synchronized (mediaPlayer) {
				try {
					// The initial seek is made only when the duration exceeds the start by more
					// than 1500 ms, e.g. start 60000 with duration 61000 is not sought.
					if (startPosition > 0
							&& mediaPlayer.getDuration() > startPosition + 1500)
						mediaPlayer.seekTo((int) startPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without focus and without ducking, the player is paused if it is running and the
				// method returns early, leaving state and restartOnPlay unchanged.
				if (audioFocusState == AudioHelper.AudioFocus.NoFocusNoDuck) {
					if (isMediaPlaying())
						mediaPlayer.pause();
					return;
				} else if (audioFocusState == AudioHelper.AudioFocus.NoFocusCanDuck)
					mediaPlayer.setVolume(MIN_VOLUME, MIN_VOLUME);
				else
					mediaPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
				// Everything below runs only when the player is not already playing.
				if (!isMediaPlaying()) {
					// A position at or before the start counts as a fresh start: if a different,
					// still-active item was playing last, its progress and buffering state are
					// pushed once more.
					if (mediaPlayer.getCurrentPosition() <= startPosition) {
						if (playerController.getLastActiveAudioInfo() != null
								&& playerController.getLastActiveAudioInfo()
										.isActive()
								&& !StringUtils
										.isEqual(playerController
												.getLastActiveAudioInfo()
												.getId(), playerController
												.getActiveAudioInfo().getId())) {
							// notifyUI
							lastPosition = 0;
							playerController.updateProgress(
									playerController.getLastActiveAudioInfo(),
									playerController.getPlayingProgress());
							playerController
									.onAudioBuffering(playerController
											.getLastActiveAudioInfo(),
											playerController
													.getPlayingProgress());
						}
					} else {
						// Past the start, the last active item's progress is saved to the store
						// instead.
						playerController
								.updateProgressStore(
										playerController
												.getLastActiveAudioInfo(),
										playerController.getPlayingProgress());
					}
					// A post that begins at 0, matches the last post's id, has a saved pause
					// progress and follows a non-post item is sought back to that progress; every
					// other case is sought to startPosition.
					if (mediaPlayer.getCurrentPosition() == 0
							&& playerController.getActiveAudioInfo().isPost()
							&& playerController.getLastPostInfo() != null
							&& StringUtils.isEqual(playerController
									.getLastPostInfo().getPostId(),
									playerController.getCurrPlayInfo()
											.getPostId())
							&& playerController.getPausePostProgress() > 0
							&& playerController.getLastActiveAudioInfo() != null
							&& !playerController.getLastActiveAudioInfo()
									.isPost()) {
						mediaPlayer.seekTo(playerController
								.getPausePostProgress());
					} else
						mediaPlayer.seekTo((int) startPosition);
					if (pendingPostSeek) {
						mediaPlayer.seekTo(playerController
								.getPausePostProgress());
						pendingPostSeek = false;
					}
					// The seeks run in order and the last one wins, so restartOnPlay's seek to 0
					// overrides every earlier seek.
					if (restartOnPlay)
						mediaPlayer.seekTo(0);
					// The watcher is started before the player so ticks begin with playback.
					progressWatcher.start();
					mediaPlayer.start();
					progressReportEnabled = true;
					state = AudioHelper.State.Playing;
				}
				// Cleared whenever focus allowed this call to get here, even if the player was
				// already playing.
				restartOnPlay = false;
			}
		} else
			stopCurrPlay();
	}

	/**
	 * A failed request leaves the focus state as it was, and startPlayback then decides between
	 * pause, duck and full volume.
	 */
	private void tryGainAudioFocus() {
		if (audioFocusState != AudioHelper.AudioFocus.Focused
				&& audioFocusHelper != null) {
			// 请求播放焦点
			if (audioFocusHelper.requestFocus()) {
				// 请求焦点成功
				audioFocusState = AudioHelper.AudioFocus.Focused;
			}
		}
	}

	/**
	 * Focus is abandoned only if it is held; if abandoning fails, the state stays Focused.
	 */
	private void releaseAudioFocus() {
		if (audioFocusState == AudioHelper.AudioFocus.Focused
				&& audioFocusHelper != null) {
			if (audioFocusHelper.abandonFocus()) {
				// 放弃播放焦点
				audioFocusState = AudioHelper.AudioFocus.NoFocusNoDuck;
			}
		}
	}

	/**
	 * Called when media player is done preparing.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		Log.info(TAG, "onPrepared(), mState=" + state);
		// A null player means it was released before preparation finished, so playback is stopped
		// instead of started.
		if (mediaPlayer == null) {
			stopCurrPlay();
		} else {
			playerController.onPlayError();
			// The ordering check is enabled and its baseline reset, so the first tick is compared
			// against 0.
			forwardOnly = true;
			lastPosition = 0;
			try {
				// If the duration cannot be read, the player is treated as unusable and playback
				// stops.
				lastDuration = mediaPlayer.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
				stopCurrPlay();
				return;
			}
			Log.debug(TAG, "onPrepared, mDuration = " + lastDuration);
			playerController.updatePostMaxLength(lastDuration);
			playerController.onProgressUpdate(lastDuration);
			if (playerController.getActiveAudioInfo() != null)
				playerController.getActiveAudioInfo().setPlayState(2);
			startPlayback();
			updateState();
			// The visualizer is attached to the new player's audio session after playback starts.
			if (spectrumVisualizer != null) {
				spectrumVisualizer
						.start(mediaPlayer.getAudioSessionId());
			}
		}
	}

	/**
	 * Created with the default constructor, so its messages run on the Looper of the thread that
	 * built this service.
	 */
	private Handler seekHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				int position = 0;
				switch (msg.what) {
				// Fast-forward: while isSeeking holds, each message adds 2000 ms and reschedules
				// itself 500 ms later; if isSeeking was cleared before the first message,
				// useDefaultSeekStep is still true and the jump is 15000 ms.
				case forwardMessage:// 快进
					removeMessages(forwardMessage);
					try {
						position = mediaPlayer.getCurrentPosition();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isSeeking) {
						position = position + 2000;
						sendEmptyMessageDelayed(forwardMessage, 500);
						useDefaultSeekStep = false;
					} else if (useDefaultSeekStep)
						position = position + seekStep;
					int duration = 0;
					try {
						duration = mediaPlayer.getDuration();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Overrunning the end clamps to 200 ms before it and stops repeating, e.g.
					// 119000 + 2000 on a 120000 ms track gives 119800.
					if (position > duration) {
						clearSeeking();
						removeMessages(forwardMessage);
						position = duration-200;
					}
					try {
						mediaPlayer.seekTo(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The new position is always stored on the active item and persisted;
					// listeners hear of it only when progress reporting is enabled.
					AudioInfo activeInfo = MediaPlayerController
							.fromContext(context).getActiveAudioInfo();
					activeInfo.setCurrPositon(position);
					AudioProgressStore.getInstance().saveProgress(
							activeInfo);
					if (progressReportEnabled) {
						playerController.setPlayingAt(activeInfo,
								position);
						playerController.onAudioProgress(activeInfo,
								position);
					}
					playerController.setPlayingProgress(position);
					lastPosition = position;
					break;
				// Rewind mirrors fast-forward, subtracting 2000 ms per repeat or 15000 ms once,
				// and clamps at 0, e.g. 1500 - 2000 gives 0.
				case rewindMessage://快退
					position = 0;
					removeMessages(rewindMessage);
					try {
						position = mediaPlayer.getCurrentPosition();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isSeeking) {
						position = position - 2000;
						sendEmptyMessageDelayed(rewindMessage, 500);
						useDefaultSeekStep = false;
					} else if (useDefaultSeekStep)
						position = position - seekStep;
					if (position <= 0) {
						clearSeeking();
						removeMessages(rewindMessage);
						position = 0;
					}
					mediaPlayer.seekTo(position);
					AudioInfo actAudioInfo = MediaPlayerController
							.fromContext(context).getActiveAudioInfo();
					actAudioInfo.setCurrPositon(position);
					AudioProgressStore.getInstance().saveProgress(
							actAudioInfo);
					if (progressReportEnabled) {
						playerController.setPlayingAt(actAudioInfo,
								position);
						playerController.onAudioProgress(actAudioInfo,
								position);
					}
					playerController.setPlayingProgress(position);
					lastPosition = position;
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onStart() {
		// The watcher's start callback pushes the active item and its post max length to the
		// controller as both paused and ready.
		playerController.setAudioPaused(
				playerController.getActiveAudioInfo(),
				playerController.getActivePostMaxLength());
		playerController.onAudioReady(playerController.getActiveAudioInfo(),
				playerController.getActivePostMaxLength());
	}

	public void playSoundEffect(int id) {
		SoundEffectManager.play(id);
	}

	public void playLocalFile(long audioFileLength, String url) {
		// Local playback always starts from the beginning.
		startPosition = 0;
		this.audioLength = audioFileLength;
		processPlayRequest(false, audioFileLength, url);
	}

	public void playAudio(String url) {
		// Replays from position 0, reusing the duration measured at the last prepare.
		processPlayUrlRequest(url, 0, lastDuration);
	}

	/**
	 * 从 url 开始 播放
	 */
	public void processPlayUrlRequest(String url, long startPosition,
			long audioLength) {
		// Pending progress ticks are cancelled before the request is evaluated.
		progressWatcher.cancel();
		Log.info(TAG, "==processPlayUrlRequest  path=" + url);
		this.startPosition = startPosition;
		this.audioLength = audioLength;
		// For an empty URL only the start position and length are recorded, and nothing plays.
		if (!TextUtils.isEmpty(url)) {
			isStreamRequest = true;
			boolean newPlay = false;
			if (!StringUtils.isSame(url, audioPath)) {// 播放地址 改变 重新prepare
				audioPath = url;
				newPlay = true;
			}
			if (audioFocusHelper == null) {
				if (Utils.isAudioFocusSupported())
					audioFocusHelper = new AudioFocusHelper(context, this);
				else
					audioFocusState = AudioHelper.AudioFocus.Focused;
			}
			tryGainAudioFocus();
			if (state == State.Paused && !newPlay) {// 现在正处于暂停状态，而且恢复之后还播放这首曲子
				// Both seeks are issued in order, so the final position is this.startPosition even
				// when restartOnPlay is set.
				if (!isMediaPlaying()) {
					if (restartOnPlay)
						mediaPlayer.seekTo(0);
					mediaPlayer.seekTo((int) this.startPosition);
					progressWatcher.start();
					mediaPlayer.start();
					state = AudioHelper.State.Playing;
					restartOnPlay = false;
				}
				updateState();
			} else {
				state = AudioHelper.State.Stopped;
				progressReportEnabled = true;
				try {
					createMediaPlayerIfNeeded();
					// Absolute paths are used as they are; other URLs become a complete local copy
					// if one exists, else a StreamProxy URL, and a URL that already carries the
					// proxy prefix is not wrapped twice.
					if (!url.startsWith("/")) {
						String filePath = AudioUtils.getCompleteAudioPath(url);
						if (!TextUtils.isEmpty(filePath)) {// 视频或者音频文件在本地
							url = filePath;
						} else {
							if (!url.startsWith(StreamProxy.getInstance().getProxyUrl(""))) {
								StreamProxy.getInstance().resume();
								url = StreamProxy.getInstance().getProxyUrl(url);
							}
						}
					}

					Log.info(TAG, "======StreamProxy============url=" + url);
					currentPlayUri = url;
					mediaPlayer.setDataSource(url);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// Preparing is set before prepareAsync here; a failure in setDataSource leaves
					// the state Stopped and skips updateState.
					state = AudioHelper.State.Preparing;
					mediaPlayer.prepareAsync(); // prepare async to not block
												// main
												// thread
					updateState();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFocusLost(boolean canDuck) {
		// Focus loss acts only while the controller has something playing: with ducking the volume
		// drops to MIN_VOLUME, without it the controller pauses playback.
		if (playerController.getCurrPlayInfo()!=null) {
			audioFocusState = canDuck ? AudioHelper.AudioFocus.NoFocusCanDuck
					: AudioHelper.AudioFocus.NoFocusNoDuck;
			if (isMediaPlaying()) {
				if (audioFocusState == AudioHelper.AudioFocus.NoFocusCanDuck)
					mediaPlayer.setVolume(MIN_VOLUME, MIN_VOLUME);
				else
					playerController.autoPause();
			}
		}
	}

	@Override
	public void onFocusGained() {
		// Playback is resumed only if focus was lost without ducking; ducked playback just gets
		// full volume back.
		if (audioFocusState == AudioHelper.AudioFocus.NoFocusNoDuck) {
			playerController.resumeAfterPause();
		}
		audioFocusState = AudioHelper.AudioFocus.Focused;
		if (isMediaPlaying()) {
			mediaPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onProgress() {
		try {
			if (isMediaPlaying()) {
				int position = mediaPlayer.getCurrentPosition();
				// Every tick updates lastPosition, even one that forwardOnly drops, so the next
				// tick is compared with the latest reading.
				if (!forwardOnly || position > this.lastPosition) {
					// Listeners are told only when reporting is enabled (startSeeking turns it
					// off) and the active item is in play state 2, while the controller's playing
					// progress is always updated.
					if (progressReportEnabled
							&& MediaPlayerController.fromContext(context)
									.getActiveAudioInfo().getPlayState() == 2)
						playerController.onAudioProgress(
								MediaPlayerController
										.fromContext(context)
										.getActiveAudioInfo(), position);
					playerController.setPlayingProgress(position);
				}
				lastPosition = position;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seeks directly, without updating the active item or the store as seekHandler does.
	 */
	public void seekTo(int position) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.seekTo(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void playFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			// A missing file is ignored silently.
			if (file.exists()) {
				playLocalFile(file.length(), path);
			}
		}
	}

	public void playFileAt(String path, long startPosition, long audioLength) {
		progressWatcher.cancel();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				this.startPosition = startPosition;
				this.audioLength = audioLength;
				// Unlike playFile, the caller's start position and length are kept instead of
				// being reset to 0.
				processPlayRequest(false, file.length(), path);
			}
		}
	}

	@Override
	public void onStop() {
		// Stop callback from the watcher resets the ordering baseline and reports the active item
		// as stopped and paused.
		lastPosition = 0;
		playerController.onAudioStopped(playerController.getActiveAudioInfo());
		playerController.onAudioPause(playerController.getActiveAudioInfo());
	}

	/** 暂停当前播放 */
	public void processPauseRequest() {
		Log.debug(TAG, "processPauseRequest(), mState=" + state);
		// Focus is released first, whatever the state, and the rest runs only from Playing.
		releaseAudioFocus();
		try {
			if (state == State.Playing) {
				progressWatcher.pause();
				// The controller hears paused and complete at the last reported progress even if
				// the player turns out not to be playing, and only then is the state moved to
				// Paused.
				playerController.onAudioPausedAt(
						playerController.getActiveAudioInfo(),
						playerController.getPlayingProgress());
				playerController.onAudioComplete(
						playerController.getActiveAudioInfo(),
						playerController.getPlayingProgress());
				if (isMediaPlaying()) {
					mediaPlayer.pause();
					state = State.Paused;
				}
				updateState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops playback, then reports the active item as stopped and paused.
	 */
	public void stopCurrPlay() {
		Log.debug(TAG, "stopCurrPlay");
		stopPlayback();
		playerController.onAudioStopped(MediaPlayerController
				.fromContext(context).getActiveAudioInfo());
		playerController.onAudioPause(MediaPlayerController
				.fromContext(context).getActiveAudioInfo());
		updateState();

	}

	public AudioProgressWatcher getProgressWatcher() {
		return progressWatcher;
	}

	/** 获取 播放状态 stop prepare playing pause */
	public State getState() {
		return state;
	}

	public void stopPlayback() {
		processStopRequest();
	}

	/**
	 * Same stop-then-release as releaseMediaPlayer, but the visualizer is left running and the
	 * field is not cleared.
	 */
	void releasePlayerInternal() {
		if (mediaPlayer != null) {
			try {
				if (isMediaPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isForwardOnly() {
		return forwardOnly;
	}

	public void processStopRequest() {
		// The state becomes Stopped immediately, before the background release below runs.
		if (progressWatcher != null)
			progressWatcher.stop();
		state = AudioHelper.State.Stopped;

		if (mediaPlayer != null) {
			try {
				if (isMediaPlaying())
					mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The stopped player is released on a separate thread, so right after this method returns
		// the field may still point at it. The field is cleared only if no new player replaced it.
		final MediaPlayer stoppedPlayer = mediaPlayer;
		new Thread(new Runnable() {

			@Override
			public void run() {
				StreamProxy.getInstance().pause();
				if (stoppedPlayer != null) {
					try {
						stoppedPlayer.release();
						if (mediaPlayer == stoppedPlayer)
							mediaPlayer = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		// State notification and focus release happen on the calling thread, without waiting for
		// the release thread.
		updateState();
		releaseAudioFocus();
		Log.debug(TAG, "processStopRequest");
	}

	public void releaseResources() {
		// Release media player
		Log.debug(TAG, "releaseResources");
		releaseMediaPlayer();
	}

	void updateState() {
		// A non-post active item is always reported as Paused; the real state is passed on only
		// for posts or when nothing is active.
		if (playerController.getActiveAudioInfo()==null||playerController.getActiveAudioInfo().isPost())
			playerController.notifyPlayState(getState());
		else
			playerController.notifyPlayState(AudioHelper.State.Paused);
	}

	/** 下次重新播放 把 播放的 时间点 设定为0 */
	public void setRestartOnPlay() {
		restartOnPlay = true;
	}

	public void startSeeking() {
		progressReportEnabled = false;
	}

	public void stopSeeking() {
		progressReportEnabled = true;
	}

	/**
	 * 释放播放器资源
	 */
	final void resetMediaPlayer() {
		Log.debug(TAG, "resetMediaPlayer");
		// Unlike processStopRequest, this release is synchronous and the field is cleared at once.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		commonReset();
		cancelSeek();
		// Clearing the source makes hasPlayableSource false and stops the completion paths from
		// replaying.
		currentPlayUri = null;
	}

	public void cancelSeek() {
		// Pending messages are removed first, so no queued step runs after the flags are cleared.
		seekHandler.removeMessages(rewindMessage);
		seekHandler.removeMessages(forwardMessage);
		endSeek();
		clearSeeking();
	}

	/**
	 * Message codes that seekHandler switches on; the start methods send them after a delay.
	 */
	final private int forwardMessage = 2;
	final private int rewindMessage = 3;

	/**
	 * True while a held seek should keep repeating; cleared by clearSeeking, endSeek, cancelSeek
	 * and the handler's own clamping.
	 */
	boolean isSeeking = false;
	/** 默认 一次快进 或 快退 的 时间 */
	private final int seekStep = 15000;
	/** 是否使用默认的 快进时间 */
	boolean useDefaultSeekStep = true;

	void startRewind() {
		// Without a player and a source, any seek in progress is cancelled instead.
		if (!hasPlayableSource()) {
			cancelSeek();
			return;
		}
		isSeeking = true;
		useDefaultSeekStep = true;
		// Messages in both directions are removed, so forward and rewind steps never interleave.
		seekHandler.removeMessages(forwardMessage);
		seekHandler.removeMessages(rewindMessage);
		// The first step waits 300 ms; the handler then decides between a repeating 2000 ms step
		// and the single 15000 ms step.
		seekHandler.sendEmptyMessageDelayed(rewindMessage, 300);// 等300mS再开始放送快退消息
	}

	void startFastForward() {
		if (!hasPlayableSource()) {
			cancelSeek();
			return;
		}
		isSeeking = true;
		useDefaultSeekStep = true;
		seekHandler.removeMessages(rewindMessage);
		seekHandler.removeMessages(forwardMessage);
		seekHandler.sendEmptyMessageDelayed(forwardMessage, 300);// 等300mS再开始放送快进消息

	}

	void clearSeeking() {
		isSeeking = false;
	}

	/**
	 * 公共重置
	 */
	private void commonReset() {
		Log.debug(TAG, "commonReset");
		// Release all resources
		playerController.markStopped();
		playerController.onPlayComplete();
		if (progressWatcher != null)
			progressWatcher.stop();
		releaseAudioFocus();
		state = AudioHelper.State.Stopped;
		updateState();

	}

	public void setForwardOnly(boolean forwardOnly) {
		this.forwardOnly = forwardOnly;
	}

	/**
	 * 音频播放完成触发
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.info(TAG, "onCompletion(), mState=" + state +"   PlayMode="+playerController.getPlayMode());
		if (spectrumVisualizer != null)
			spectrumVisualizer.stop();
		// Saved progress is removed for a finished post, so it will not resume mid-way next time.
		if (playerController.getActiveAudioInfo()!=null&&playerController.getActiveAudioInfo().isPost()) {
			AudioProgressStore.getInstance().removeProgress(
					playerController.getActiveAudioInfo().getId());
		}
		cancelSeek();
		// In single-cycle mode a post plays the beep, whose completion replays the source; a
		// non-post is reset and continued by the controller only if the playlist allows continuing
		// the current item and its disturb flag is set, and nothing happens when no item is
		// active.
		if (!TextUtils.isEmpty(currentPlayUri)
				&& playerController
						.getPlayMode() == MediaPlayerController.PlayMode.MODE_SIGLE_CYCLE) {
			if (playerController.getActiveAudioInfo()!=null)
				if (playerController.getActiveAudioInfo().isPost()) {
					playBeep();
				} else {
					resetMediaPlayer();
					if (PlayListController.getInstance()
							.isCanContinuePlayCurrent()&&PlayListController.getInstance().isDisturbAudioPlay()) {
						playerController.resetPlayer();
					}
				}
		} else {
			// Otherwise the player is always reset, and unless the playlist is paused a non-post
			// continues by the disturb flag (current item) or else by the next-item flag, while a
			// post or no item continues if either the next-item or the disturb flag allows it.
			resetMediaPlayer();
			if (!PlayListController.getInstance().isPause()) {
				if (playerController.getActiveAudioInfo()!=null&&!playerController.getActiveAudioInfo().isPost()) {
					if (PlayListController.getInstance()
							.isDisturbAudioPlay()) {
						if (PlayListController.getInstance()
								.isCanContinuePlayCurrent()) {
							playerController.resetPlayer();
						}
					}else {
						if (PlayListController.getInstance().isCanContinuePlayNext()) {
							playerController.resetPlayer();
						}
					}
				} else {
					if (PlayListController.getInstance()
							.isCanContinuePlayNext()
							|| PlayListController.getInstance()
									.isDisturbAudioPlay()) {
						playerController.resetPlayer();
					}
				}
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.logError(TAG, "Media player error: what=" + what + ", extra="
				+ extra + "   mCurrentPlayUri=" + currentPlayUri);
		// Cache is dropped before the reset, because the reset clears currentPlayUri.
		StreamProxy.getInstance().deleteCache(currentPlayUri);
		StreamProxy.getInstance().resetClient();
		resetMediaPlayer();
		releaseResources();
		if (spectrumVisualizer != null) {
			spectrumVisualizer.stop();
		}
		// Returning true tells MediaPlayer the error was handled, so the completion callback is
		// not called for it.
		return true; // true indicates we handled the error
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Players built here send info events to the controller, not to this method.
		return false;
	}

	public void setSpectrum(SpectrumVisualizer spectrum) {
		// The old visualizer is stopped, and the new one starts at once only if audio is already
		// playing.
		if (spectrumVisualizer != null) {
			spectrumVisualizer.stop();
		}
		this.spectrumVisualizer = spectrum;
		if (spectrumVisualizer != null && getState() == State.Playing
				&& mediaPlayer != null) {
			spectrumVisualizer.start(mediaPlayer.getAudioSessionId());
		}
	}

	public interface WakeLockListener {

	}

	void endSeek() {
		// Only clears isSeeking; pending step messages are left for cancelSeek to remove.
		isSeeking = false;
	}

}
