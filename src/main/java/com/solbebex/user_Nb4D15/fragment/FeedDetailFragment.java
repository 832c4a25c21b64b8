/*
 * Shows one post in detail as the header of a pull-to-refresh comment list. The header holds the
 * image, author, caption, audio play controls with an expandable seek panel, and like, share and
 * offline-download controls. onCreate looks up the feed in the feed store, then in the offline
 * database, and starts a detail request. initView inflates and binds the header, and
 * updateRefreshMode adds the footer and loads comments through a FetchCommentListRequest whose
 * StreamingRequestCallbacks fill the comment adapter. Player callbacks and the shared player
 * controller keep the play button, seek bar and panel state (expandState 0 collapsed, 1 animating,
 * 2 expanded) in step. Handler message 101 re-runs every 200 ms to animate the download icon while
 * the offline row's state is -1 or 0.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.MyApplication;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.activity.HomeActivity;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.CommentListAdapter;
import com.solbebex.user_Nb4D15.animation.ViewExpandAnimation;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.api.request.FetchCommentListRequest;
import com.solbebex.user_Nb4D15.api.request.PostDetailRequest;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;
import com.solbebex.user_Nb4D15.listener.PlayTimerListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.LooseListResponse;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.model.UserInfo;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.UserStore;
import com.solbebex.user_Nb4D15.utils.AudioHelper;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;
import com.solbebex.user_Nb4D15.widget.AudioPlayerButton;
import com.solbebex.user_Nb4D15.widget.LikeButton;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;
import com.solbebex.user_Nb4D15.widget.MyImageView;
import com.solbebex.user_Nb4D15.widget.MyPerLoadImageView;
import com.solbebex.user_Nb4D15.widget.PhotoPreviewDialog;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详细界面
 */
public class FeedDetailFragment extends BaseListFragment
		implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,OnDoubleClickListener {

	private static final String TAG = "FeedDetailFragment";

	protected boolean isLoading = false;
	protected ViewGroup headerView;
	protected MyImageView avatarView;
	protected ImageView verifiedIcon;
	protected TextView dateText;
	protected TextView nameText;
	protected TextView playCountText;
	protected TextView durationText;
	private MyPerLoadImageView postImage;
	protected AudioPlayerButton playButton;
	protected LikeButton likeButton;
	protected FrameLayout footerFrame;
	protected ProgressBar loadingBar;
	protected ViewGroup footerView;
	protected FeedInfo feedInfo;
	protected FetchCommentListRequest commentRequest;
	private CommentListAdapter commentAdapter;
	protected String feedId;
	private RelativeLayout expandLayout;
	private FrameLayout scrollContainer;
	private FrameLayout contentFrame;
	private ViewGroup contentLayout;
	private TextView captionText;
	private RelativeLayout controlPanel;
	SeekBar seekBar;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private RelativeLayout downloadButton;
	private ImageView downloadIcon;
	private TextView downloadText;
	private RelativeLayout headerImageLayout;
	/**
	 * Maps a user id to a formatted mention name. The handler's default branch replaces it with a
	 * one-entry map when extraUserId is set.
	 */
	private LinkedHashMap atMap = new LinkedHashMap();
	/**
	 * Comes from the arguments and is consumed once in bindPostData, which sets it back to false
	 * so that rebinding in onResume does not start playback again.
	 */
	private boolean autoPlay = false;
	String extraUserId;
	private ImageView playModeIcon;
	/**
	 * Pixel height of the control menu, read in onCreate; the expand and collapse animations move
	 * the panel by this distance.
	 */
	private int expandDistance;
	ImageView playTimerIcon;
	/**
	 * 0 is collapsed, 1 is an animation running and 2 is expanded; expandAudioPanel and
	 * collapseAudioPanel act only from the settled states 0 and 2.
	 */
	int expandState = 0;
	/**
	 * Set when this post's audio is found playing at bind time, on auto play, or when the panel
	 * expands. onPlayStart reads it to notice that the player moved on to another track.
	 */
	boolean postPlaying = false;
	private Dialog photoDialog;
	
	private LinearLayout vestLayout;
	/**
	 * Set when the offline row reports state 3; the comment error callback then hides the loading
	 * bar instead of showing a toast while the network is down.
	 */
	boolean downloadFailed;
	/**
	 * Registered in onResume and detached in onPause, so the icon is reset only while this page is
	 * in front and the play time is back at ordinal 0.
	 */
	private MediaPlayerController.PlayTimerCallBack playTimerCallback = new MediaPlayerController.PlayTimerCallBack() {

		@Override
		public void onTimerFinished() {
			if (playerController.getPlayTime().ordinal() == 0)
				playTimerIcon.setImageResource(R.drawable.ic_setting_night);
		}

	};
	public Map pendingMap = new HashMap();
	/**
	 * Set by onPlayStart when a track change arrives while the fragment is not resumed; onResume
	 * consumes it once and plays the current list item.
	 */
	private boolean resumeAfterLock = false;

	protected int getLayoutResId() {
		return R.layout.fragment_feed_detail;
	}

	@Override
	protected AbstractAdapter getAdapter() {
		// Returns the same lazily created comment adapter that setupListAdapter attaches to the
		// list.
		return getCommentAdapter();
	}

	protected FeedInfo getFeedInfo() {
		return this.feedInfo;
	}

	/**
	 * Reads the author from the post, so it is null while no feed or post is loaded.
	 */
	protected UserInfo getAuthorInfo() {
		return getPost() != null ? getPost().getAuthor() : null;
	}

	protected long getCreateTime() {
		return this.feedInfo != null ? this.feedInfo.getCreateTime() : 0L;
	}

	/**
	 * Unlike getAuthorInfo this reads the feed's own author, and it serves as the action bar
	 * title; it is null before a feed is known.
	 */
	protected String getAuthorName() {
		return this.feedInfo != null ? this.feedInfo.getAuthor().getName()
				: null;
	}

	public PostInfo getPost() {
		return this.feedInfo != null ? this.feedInfo.getPost() : null;
	}

	/**
	 * Audio with a length of 0 counts as no audio, which hides the play controls and disables the
	 * download button in refreshAudioViews.
	 */
	private boolean hasPostAudio() {
		return (getPost() != null) && (getPost().getAudio() != null)
				&& (getPost().getAudio().getLength() > 0L);
	}

	/**
	 * Gives the on-screen vertical offset of the post image's top from the scroll container's top.
	 * For example, a container at y=200 and an image scrolled up to y=50 give -150.
	 * PhotoPreviewDialog receives this value.
	 */
	public int getScrollY() {
		int[] sl = new int[2];
		this.scrollContainer.getLocationOnScreen(sl);
		int[] ul = new int[2];
		this.postImage.getLocationOnScreen(ul);
		return ul[1] - sl[1];
	}

	/**
	 * Prefers the id of an already loaded post and falls back to the feed id from the arguments.
	 */
	protected void loadFeed() {
		if ((this.feedInfo != null) && (getPost() != null))
			loadPost(getPost().getId());
		else
			loadPost(this.feedId);
	}

	/**
	 * Does nothing for a null or empty id. A "post_" prefix is stripped, so "post_123" is
	 * requested as "123", and FeedDetailApiCallbacks receives the response.
	 */
	protected void loadPost(String postId) {
		if (!TextUtils.isEmpty(postId)) {
			if (postId.startsWith("post_"))
				postId = postId.substring("post_".length(), postId.length());
			final String feedIdFinal = postId;
			PostDetailRequest mPostDetailRequest = new PostDetailRequest(
					getActivity(), getLoaderManager(),
					new FeedDetailApiCallbacks(this, feedIdFinal));
			mPostDetailRequest.loadPost(postId);
		}
	}

	/**
	 * Requires feedInfo to be non-null, since the post is stored on it.
	 */
	protected void setPost(PostInfo post) {
		this.feedInfo.setPost(post);
	}

	/**
	 * If no feed is known and the fragment is being recreated rather than first created, the
	 * activity is finished and home is opened, although the layout is still inflated and returned.
	 * The list has pull-to-refresh, its effect and overscroll turned off because it only shows one
	 * post's comments.
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if ((this.feedInfo == null) && (getActivity() != null)
				&& (!isFirstCreated())) {
			getActivity().finish();
			HomeActivity.start(getActivity());
		}
		View view = inflater.inflate(getLayoutResId(), container, false);
		this.listView = ((PullToRefreshListView) view
				.findViewById(R.id.solbebex));
		this.listView.setPullToRefreshEnabled(Boolean.valueOf(false));
		this.listView
				.setEffectMode(PullToRefreshBase.EffectMode.NoEffect);
		if (Utils.supportsOverScroll()) {
			((PullToRefreshListView.InternalListView) this.listView.getRefreshableView())
					.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		this.scrollContainer = ((FrameLayout) view
				.findViewById(R.id.scroll_container));
		this.contentFrame = ((FrameLayout) view
				.findViewById(R.id.content_frame));
		this.contentLayout = ((ViewGroup) view
				.findViewById(R.id.content_layout));
		// Message.obtain leaves what at 0, so this message reaches the handler's default branch,
		// which fills the mention map for extraUserId.
		if (!TextUtils.isEmpty(this.extraUserId)) {
			Message msg = Message.obtain(this.handler);
			msg.sendToTarget();
		}
		// listView and the containers above are assigned before the base implementation runs.
		super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	/**
	 * Starts, resumes or pauses the offline download from the row's current state. No row means a
	 * new download after checking the network and saving the feed. State 2 is reset to 0 and
	 * downloads restart. State -1 or 0 pauses the task. State 3 and any other state do nothing.
	 */
	protected void onDownloadClick() {
		if ((getFeedInfo() != null) && (getPost() != null)) {
			AudioOfflineInfo audioOfflineInfo = MySqlLiteDataBase
					.getInstance(getActivity()).getOfflineInfo(
							getPost().getAudio().getId());
			if (audioOfflineInfo == null) {
				if (!ApiHttpClient.getInstance(AppContext.getContext()).isNetworkAvailable()) {
					Toaster.show(AppContext.getContext(),
							R.string.network_unavailable);
				} else {
					// If the feed cannot be saved offline, the user is asked to retry and no
					// download is started.
					if (!MySqlLiteDataBase.getInstance(getActivity()).saveFeed(
							getFeedInfo())) {
						Toaster.show(getActivity(), R.string.please_retry);
						return;
					}
					// Off Wi-Fi the user must confirm first. Confirming schedules message 101
					// after 200 ms to start the icon animation, and cancelling only refreshes the
					// icon once.
					if (!NetworkUtil.isWiFi()) {
						AudioOfflineDownTask.getInstance(getActivity())
								.showDownloadConfirmDialog(
										getActivity(),
										getPost().getAudio().getId(),
										new AudioOfflineDownTask.CallBack() {

											@Override
											public void onConfirm(
													AudioOfflineInfo info) {
												Message msg = Message
														.obtain();
												msg.what = 101;
												updateDownloadState(
														info, 0);
												handler.sendMessageDelayed(msg,200L);
											}

											@Override
											public void onCancel(
													AudioOfflineInfo info) {
												updateDownloadState(
														info, 0);
											}
										});
					} else {
						// audioOfflineInfo is null on this path, so the immediate update shows the
						// ready icon. The message 101 sent 200 ms later reads the new row back
						// from the database and starts the animation.
						AudioOfflineDownTask
								.getInstance(getActivity()).startDownloads();
						Message msg = Message.obtain();
						msg.what = 101;
						updateDownloadState(audioOfflineInfo, 0);
						this.handler.sendMessageDelayed(msg, 200L);
					}
				}
			}else if ((audioOfflineInfo.getState() != -1)
					&& (audioOfflineInfo.getState() != 0)) {
				if (audioOfflineInfo.getState() == 2) {
					audioOfflineInfo.setState(0);
					MySqlLiteDataBase.getInstance(getActivity())
							.updateOfflineInfo(audioOfflineInfo);
					AudioOfflineDownTask.getInstance(
							getActivity()).startDownloads();
					updateDownloadState(audioOfflineInfo, 0);
				} else if (audioOfflineInfo.getState() == 3) {
				}
			} else {
				AudioOfflineDownTask.getInstance(
						getActivity()).pauseTask(audioOfflineInfo);
				updateDownloadState(audioOfflineInfo, 0);
			}
		}
	}

	/**
	 * Sizes the header to the screen width plus the play button height plus 9 dp. For example,
	 * 1080 px + 120 px + 27 px at density 3 gives 1227 px. The post image is a square of screen
	 * width, and the play button sits below it.
	 */
	private void bindViews(View view) {
		this.headerImageLayout = ((RelativeLayout) view
				.findViewById(R.id.header_image_layout));

		this.headerImageLayout.getLayoutParams().height = MyApplication.getScreenWidth()
				+ ViewUtils.getDimensionPixelSize(AppContext.getContext(),
						R.dimen.play_button_height)
				+ (int) ViewUtils.dipToPx(AppContext.getContext(), 9);
		this.headerImageLayout.getLayoutParams().width = MyApplication.getScreenWidth();

		this.headerImageLayout.requestLayout();
		this.expandLayout = ((RelativeLayout) view
				.findViewById(R.id.control_panel_container));

		this.postImage = ((MyPerLoadImageView) view.findViewById(R.id.post_image));
		this.postImage.getLayoutParams().height = MyApplication.getScreenWidth();
		this.postImage.getLayoutParams().width = MyApplication.getScreenWidth();
		this.postImage.requestLayout();
		this.postImage.setClickable(true);
		this.postImage.setOnDoubleClickListener(this);
		this.avatarView = ((MyImageView) view
				.findViewById(R.id.avatar));
		this.avatarView.setOnClickListener(this);
		this.verifiedIcon = ((ImageView) view.findViewById(R.id.verified));
		this.dateText = ((TextView) view.findViewById(R.id.date));
		this.nameText = ((TextView) view.findViewById(R.id.name));
		this.playCountText = ((TextView) view.findViewById(R.id.play_count));

		this.playButton = ((AudioPlayerButton) view.findViewById(R.id.play_button));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playButton
				.getLayoutParams();
		// Because of operator precedence only the icon height is halved. With width 1080, button
		// height 120 and icon height 60 the margin is 1080 + 120 - 30 = 1170.
		layoutParams.topMargin = (MyApplication.getScreenWidth()
				+ ViewUtils.getDimensionPixelSize(AppContext.getContext(),
						R.dimen.play_button_height)
				- ViewUtils.getDimensionPixelSize(AppContext.getContext(),
						R.dimen.play_button_icon_height)
				/ 2);
		this.playButton.setLayoutParams(layoutParams);
		this.playButton.setOnClickListener(this);
		this.playModeIcon = ((ImageView) view.findViewById(R.id.play_mode));

		this.playModeIcon.setOnClickListener(this);
		this.playTimerIcon = ((ImageView) view.findViewById(R.id.play_timer));

		// Setting a timer colours the icon and also drops keep-screen-on; clearing it restores the
		// plain icon.
		this.playTimerIcon.setOnClickListener(new PlayTimerListener(
				getActivity(), new PlayTimerListener.PlayTimerResultListener() {
					@Override
					public void onTimerCleared() {
						FeedDetailFragment.this.playTimerIcon
								.setImageResource(R.drawable.ic_setting_night);
					}

					@Override
					public void onTimerSet() {
						FeedDetailFragment.this.playTimerIcon
								.setImageResource(R.drawable.ic_setting_night_color);
						clearKeepScreenOn();
					}
				}));
		((ImageView) view.findViewById(R.id.next_song))
				.setOnTouchListener(this);
		((ImageView) view.findViewById(R.id.pre_song))
				.setOnTouchListener(this);
		this.captionText = ((TextView) view.findViewById(R.id.caption));

		this.controlPanel = ((RelativeLayout) view
				.findViewById(R.id.rl_control_menu));
		this.seekBar = ((SeekBar) view.findViewById(R.id.sb_song_progress));
		this.seekBar.setOnSeekBarChangeListener(this);
		this.currentTimeText = ((TextView) view.findViewById(R.id.tv_current));
		this.totalTimeText = ((TextView) view.findViewById(R.id.tv_total_time));
		this.durationText = ((TextView) view.findViewById(R.id.duration));
		this.likeButton = ((LikeButton) view.findViewById(R.id.like_button));
		this.likeButton.setOnClickListener(this);
		this.downloadButton = ((RelativeLayout) view
				.findViewById(R.id.download_button));
		this.downloadButton.setOnClickListener(this);
		this.downloadIcon = ((ImageView) view.findViewById(R.id.iv_download));
		this.downloadText = ((TextView) view.findViewById(R.id.tv_download));
		((TextView) view.findViewById(R.id.share))
				.setOnClickListener(this);
		this.vestLayout = ((LinearLayout) view.findViewById(R.id.vest_layout));
		// The vest row is clickable only when the switch is on. Otherwise it is GONE.
		if (Preferences.getInstance(AppContext.getContext()).getVestSwitchIsShow())
			this.vestLayout.setOnClickListener(this);
		else {
			this.vestLayout.setVisibility(View.GONE);
		}
	}

	public LinkedHashMap getAtMap() {
		return this.atMap;
	}

	public void setAtMap(LinkedHashMap atMap) {
		this.atMap = atMap;
	}

	/**
	 * The playlist id belongs to the action bar button created in getActionBarConfigurer. The like
	 * button opens the ad page only when the vest switch is on, and otherwise does nothing.
	 */
	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		switch (v.getId()) {
		case R.id.play_mode:
			MediaPlayerController.PlayMode mPlayMode = playerController
					.togglePlayMode();
			updatePlayModeIcon(mPlayMode);
			break;
		case R.id.play_button:
			togglePlayPost();
			break;
		case R.id.share:
			sharePost();
			break;
		case R.id.download_button:
			onDownloadClick();
			break;
		case R.id.like_button:
			if (Preferences.getInstance(AppContext.getContext())
					.getVestSwitchIsShow()) {
				UpdaterFragment.openAdPage(getActivity());
			}
			break;
		case R.id.playlist:
			// Passes an animation flag in the arguments of the playlist fragment.
			args.putBoolean("ANIMATION_UP", true);
			FragmentUtils.startArbitraryFragment(getActivity(), new PlayListFragment(),args);
			break;
		case R.id.vest_layout:
			UpdaterFragment.openAdPage(getActivity());
		}
	}

	/**
	 * Reads the feed id, mention user id and auto-play flag from the arguments. The feed is taken
	 * from the in-memory store, or else from the offline database, and a hit from the database is
	 * cached in the store. Lookup exceptions are printed and ignored.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.feedId = getArguments().getString(
					"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID");
			this.extraUserId = getArguments().getString(
					"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_USER");
			this.autoPlay = getArguments().getBoolean(
					"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_AUTO_PLAYER");
			if ((!TextUtils.isEmpty(this.feedId))
					&& (getActivity() != null))
				try {
					this.feedInfo = FeedStore
							.getStore(AppContext.getContext()).findFeed(
									this.feedId);
					if (this.feedInfo == null) {
						this.feedInfo = MySqlLiteDataBase
								.getInstance(
										AppContext.getContext())
								.readOfflineFeed(this.feedId);
						if (this.feedInfo != null) {
							Log.logError(
									TAG,
									"=================没有数据从离线数据库里面获取数据===============");
							FeedStore.getStore(
									AppContext.getContext())
									.addFeed(this.feedInfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		// Runs even without arguments; with a null feedId, loadPost ignores the request.
		loadFeed();
		this.expandDistance = ViewUtils.getDimensionPixelSize(AppContext.getContext(),
				R.dimen.control_menu_height);
	}

	private void sharePost() {
		// Nothing to share until the post has loaded
		if (getPost() == null)
			return;
		// The share text is the formatted "@author" string followed by the post link.
		String text = String.format(getString(R.string.share_text), new Object[] { "@"
				+ getPost().getAuthor().getName() })
				+ buildPostUrl();
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, AppContext.getContext()
					.getString(R.string.app_name_cn));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(intent,AppContext.getContext()
					.getString(R.string.share_text_title)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dereferences getPost(), so it is called only after sharePost has checked that the post
	 * exists.
	 */
	private String buildPostUrl() {
		return String.format("http://%s/%s/%s", "share.example",
				"post", getPost().getId());
	}

	/**
	 * noPlayListBefore is taken before the click is handled. The action-bar-updated broadcast is
	 * then sent synchronously only when no play list existed before, so the action bar can add its
	 * playlist button.
	 */
	final void togglePlayPost() {
		if ((getPost() != null) && (getPost().getAudio() != null)) {
			boolean noPlayListBefore = !PlayListController.getInstance()
					.hasPlayList();

			getAudioPlayClickListener().onAudioPlayClick(
					getPost().getAudio(), getPost(),
					Boolean.valueOf(true));
			if (noPlayListBefore) {
				LocalBroadcastManager.getInstance(AppContext.getContext())
						.sendBroadcastSync(
								new Intent(
										"com.solbebex.user_Nb4D15.service.action_bar_updated"));
			}
			updatePlayModeIcon(playerController.getPlayMode());
		}
	}

	@Override
	public void onDoubleClick() {
	}

	/**
	 * When this post's audio is the active one, a tap toggles the control panel if it has settled
	 * (state 1 is ignored). Otherwise, once the image bitmap has loaded, it opens the photo
	 * preview or closes it if open.
	 */
	@Override
	public void onSingleClick() {
		if (getPost() != null) {
			if (this.playerController.isActivePostAudio(getPost().getAudio())) {
				if (this.expandState == 2) {
					collapseAudioPanel(false);
				} else if (this.expandState == 0) {
					expandAudioPanel(false);
				}
			} else if ((getActivity() != null)
					&& (this.postImage.getImageBitmap() != null))
				if ((this.photoDialog != null)
						&& (this.photoDialog.isShowing())) {
					this.photoDialog.dismiss();
					this.photoDialog = null;
				} else {
					this.photoDialog = new PhotoPreviewDialog(
							getActivity(), this.postImage.getImageBitmap(),
							getPost().getImageLarge(), getScrollY());

					this.photoDialog.show();
				}
		}
	}

	/**
	 * Ignored entirely while the current play state is 1. The method returns true only when a
	 * press on next or previous was handled with a post present.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isTouched = false;
		if (this.playerController.getCurrPlayInfo().getAudioInfo()
				.getPlayState() != 1)
			switch (v.getId()) {
			case R.id.next_song:
				if (getPost() != null) {
					switch (event.getAction()) {
					// Any other action, such as ACTION_UP, falls to the default branch.
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						playerController.fastForwardPostById(getPost().getId());

						isTouched = true;
						break;
					default:
						playerController.endFastForwardPostById(getPost().getId());
						isTouched = true;
						break;
					}
				}
				break;
			case R.id.pre_song:
				if (getPost() != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						playerController.rewindPostById(getPost().getId());
						// Rewinding turns off forward-only on the player; onProgressChanged turns
						// it back on.
						if (playerController.getAudioPlayService() != null) {
							playerController.getAudioPlayService()
									.getAudioPlayer()
									.setForwardOnly(false);
						}
						isTouched = true;
						break;
					default:
						playerController.endRewindPostById(getPost().getId());
						isTouched = true;
						break;
					}
				}
				break;
			}
		return isTouched;
	}

	@Override
	public void onAudioReady(AudioInfo audioInfo, int i) {
		super.onAudioReady(audioInfo, i);
	}

	/**
	 * Collapses the panel and fills the seek bar only when the paused audio is post audio with the
	 * active audio's id.
	 */
	@Override
	public void onAudioPause(AudioInfo audioInfo) {
		super.onAudioPause(audioInfo);
		if ((audioInfo != null) && (audioInfo.isPost())
				&& (StringUtils.isEqual(audioInfo.getId(),
						playerController.getActiveAudioInfo().getId())))
			collapseAudioPanel(true);
	}

	@Override
	public void onAudioRemoved() {
	}

	/**
	 * When not resumed, a track change during this post's playback is remembered in
	 * resumeAfterLock for onResume. When resumed and the new track differs from this post's audio,
	 * a one-time notice is shown (the preference flag is cleared first), and the detail of
	 * play-list item i is opened.
	 */
	@Override
	public void onPlayStart(int i, PlayAudioInfo playAudioInfo) {
		if (!isResumed()) {
			this.resumeAfterLock = false;
			if (this.postPlaying) {
				this.resumeAfterLock = true;
				Log.info(TAG, "锁屏情况下跳转了post");
			}
		} else if ((this.postPlaying)
				&& (!playAudioInfo.getAudioInfo().getId()
						.equalsIgnoreCase(getPost().getAudio().getId()))) {
			if (Preferences.getInstance(AppContext
					.getContext()).getFirstSwitchPlayList()) {
				Preferences
						.getInstance(AppContext.getContext())
						.setFirstSwitchPlayList(false);
				new MyDialogBuilder(this.getActivity())
						.setMessage(R.string.first_goto_playlist_page)
						.setTitle(R.string.notice)
						.setPositiveButton(R.string.i_know,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setCancelable(false)
						.setCanceledOnTouchOutside(false).getDialog().show();
			}
			PlayListController.getInstance().showPostDetail(getActivity(), i);
		}
	}

	/**
	 * Created once by performRequest and reused for every page, so its clearPending flag spans a
	 * request.
	 */
	private FeedDetailFragment.StreamingRequestCallbacks commentCallbacks;

	/**
	 * Builds the query from the post id, so the post must be loaded when the request runs. For id
	 * 123 the extra query is "&post=123".
	 */
	protected FetchCommentListRequest createCommentRequest(
			AbstractStreamingApiCallbacks callbacks) {
		return new FetchCommentListRequest(this, 0, callbacks) {
			@Override
			protected String getBaseUrl() {
				return "comments";
			}

			@Override
			protected String getExtraQuery() {
				return String.format("&%s=%s", new Object[] { "post",
						FeedDetailFragment.this.getPost().getId() });
			}
		};
	}

	private FeedDetailFragment.StreamingRequestCallbacks createCommentCallbacks() {
		return new FeedDetailFragment.StreamingRequestCallbacks(this);
	}

	/**
	 * Created lazily on first use by either getAdapter or setupListAdapter, and kept for the
	 * fragment's life.
	 */
	protected CommentListAdapter getCommentAdapter() {
		if (this.commentAdapter == null) {
			this.commentAdapter = new CommentListAdapter(getActivity(), this);
		}

		return this.commentAdapter;
	}

	/**
	 * Adds the post header as a non-selectable list header. The post is bound now only if the feed
	 * is already known; otherwise refreshView binds it when the detail arrives.
	 */
	@Override
	protected void initView(LayoutInflater inflater) {
		if (this.listView != null) {
			this.headerView = ((ViewGroup) inflater.inflate(
					R.layout.layout_post_header, null,
					Boolean.valueOf(false)));

			((PullToRefreshListView.InternalListView) this.listView.getRefreshableView()).addHeaderView(
					this.headerView, null, Boolean.valueOf(false));
			bindViews(this.headerView);
			if (this.feedInfo != null)
				bindPostData();
		}
	}

	/**
	 * If the player's current item belongs to this post, its audio info replaces the post's own,
	 * so the button and seek bar show the live state. The image load gets the large url plus the
	 * mini and small urls.
	 */
	private void bindPostData() {
		if (isPostPlaying(getPost())) {
			getPost().setAudio(
					this.playerController.getCurrPlayInfo().getAudioInfo());
		}
		this.postImage.loadFromUrls(getPost().getImageLarge(),new String[] {getPost().getImageMini(),getPost().getImageSmall()});

		// An ordinal other than 0 means a sleep timer is set, so the coloured icon is shown.
		if (this.playerController.getPlayTime().ordinal() != 0)
			this.playTimerIcon.setImageResource(R.drawable.ic_setting_night_color);

		updatePlayModeIcon(this.playerController.getPlayMode());
		UserInfo userInfo = getAuthorInfo();
		if (!TextUtils.isEmpty(userInfo.getAvatarMid())) {
			this.avatarView.load(userInfo.getAvatarMid(),false);
		}
		this.nameText.setText(userInfo.getName());

		this.dateText.setText(Utils.formatDate(getCreateTime(), getActivity()));

		if (!TextUtils.isEmpty(getPost().getCaption())) {
			this.captionText.setVisibility(View.VISIBLE);
			this.captionText.setText(getPost().getCaption());
			// The rich caption replaces the plain one only when captionEx is present and the post
			// has at least one entry in its mention list or its external mention list.
			if ((!TextUtils.isEmpty(getPost().getCaptionEx()))
					&& ((!CollectionUtils.isEmpty(getPost().getAtList()))
							|| (!CollectionUtils.isEmpty(getPost().getExternalAt()))))

				this.captionText.setText(StringUtils
						.toRichText(getPost().getCaptionEx()));
		} else {
			this.captionText.setVisibility(View.GONE);
		}
		refreshAudioViews();
		refreshLikeButton();
		refreshDownloadState(0);
		updateVerifiedIcon();
		updateSeekBar();
		// A post whose audio is active with play state 2 at bind time counts as playing for
		// onPlayStart.
		if ((getPost() != null)
				&& (getPost().getAudio() != null)
				&& (this.playerController.getActiveAudioInfo() != null)
				&& (this.playerController.getActiveAudioInfo().getId()
						.equals(getPost().getAudio().getId()))
				&& (this.playerController.getActiveAudioInfo()
						.getPlayState() == 2)) {
			this.postPlaying = true;
		}
		// Auto play runs once, 400 ms later. If this post's audio is already active in state 1 or
		// 2, it is toggled only when the "from" argument equals 2. Otherwise the audio is marked
		// stopped first, so togglePlayPost starts from a stopped state.
		if ((this.autoPlay)) {
			this.autoPlay = false;
			this.postPlaying = true;
			this.handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if ((getPost() != null)
							&& (playerController.isActiveAudio(getPost()
									.getAudio().getId()))
							&& ((playerController.getActiveAudioInfo()
									.getPlayState() == 2) || (playerController
									.getActiveAudioInfo().getPlayState() == 1))) {
						if (FeedDetailFragment.this.getArguments() != null
								&& FeedDetailFragment.this
										.getArguments()
										.getInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from",
												-1) == 2) {
							togglePlayPost();
						}
						FeedDetailFragment.this
								.updatePlayModeIcon(playerController
								.getPlayMode());
					} else {
						getPost().getAudio().setPlayState(AudioInfo.PLAY_STATE_STOPED);
						togglePlayPost();
					}
				}
			}, 400L);
		}
	}

	/**
	 * Matches on the post id of the current play info, so it is also true while that audio is
	 * paused.
	 */
	boolean isPostPlaying(PostInfo post) {
		return (post != null)
				&& (this.playerController.getCurrPlayInfo() != null)
				&& (this.playerController.getCurrPlayInfo().getAudioInfo() != null)
				&& (StringUtils.isEqual(
						this.playerController.getCurrPlayInfo().getPostId(),
						post.getId()));
	}

	/**
	 * Returns -1 both for a null post and for a post whose distance is -1.
	 */
	int getPostDistance(PostInfo post) {
		return (post != null) && (post.getDistance() != -1) ? post
				.getDistance() : -1;
	}

	/**
	 * The callbacks and request are built once and reused. clearOnAdd true asks for the first
	 * page: needLoadMore is set to it before the response arrives, and clearPending makes the
	 * callbacks empty the adapter when the list comes back.
	 */
	@Override
	protected void performRequest(boolean clearOnAdd) {
		if ((getActivity() != null) && (getPost() != null)) {
			if (this.isLoading)
				Log.debug(TAG,
						"Is loading already set, not performing request");
			if (this.commentCallbacks == null) {
				this.commentCallbacks = createCommentCallbacks();
			}
			if (this.commentRequest == null) {
				this.commentRequest = createCommentRequest(this.commentCallbacks);
			}

			this.commentRequest.setClearOnAdd(clearOnAdd);
			setNeedLoadMore(clearOnAdd);
			this.commentCallbacks.setClearPending(clearOnAdd);
			this.commentRequest.perform();
		} else {
			Log.debug(TAG,
					"Fragment not attached to Activity || getPost() == null ");
		}
	}

	/**
	 * Adds the footer holding the load-more frame and loading bar. Comments are requested here
	 * only when the feed is already known; otherwise refreshView loads them.
	 */
	@Override
	protected void updateRefreshMode(LayoutInflater inflater) {
		this.listView.setEmptyViewVisible(false);
		if (this.listView != null) {
			this.footerView = ((ViewGroup) inflater.inflate(
					R.layout.layout_post_footer, null,
					Boolean.valueOf(false)));
			((PullToRefreshListView.InternalListView) this.listView.getRefreshableView()).addFooterView(
					this.footerView, null, Boolean.valueOf(false));

			this.footerFrame = ((FrameLayout) this.footerView
					.findViewById(R.id.frame_load_more));
			this.loadingBar = ((ProgressBar) this.footerView
					.findViewById(R.id.loading_bar));
			if (this.feedInfo != null)
				loadComments();
		}
	}

	/**
	 * A long press is consumed only on comment rows. With 1 header and 5 comments, positions 1 to
	 * 5 return true, while 0 (the header) and 6 (the footer) return false.
	 */
	@Override
	protected void onViewsReady() {
		if (this.listView != null) {
			((PullToRefreshListView.InternalListView) this.listView.getRefreshableView())
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							int headerCount = getListHeaderViewsCount();

							if (((position >= 0)
									&& (position < getCommentAdapter()
											.getCount()
											+ headerCount) && (position
									- headerCount >= 0))) {
								return true;
							}
							return false;
						}
					});
		}
	}

	@Override
	protected void setupListAdapter() {
		if (this.listView != null) {
			((PullToRefreshListView.InternalListView) this.listView.getRefreshableView())
					.setAdapter(getCommentAdapter());
		}
		Log.debug(TAG, "getAdapter().getCount()=" + getCommentAdapter().getCount());
		if (getCommentAdapter().getCount() <= 0);
	}

	/**
	 * The audio length is in seconds and is multiplied by 1000 for the clock, so 95 becomes 95000
	 * ms for the total time. Without audio, the download button is greyed out with the disabled
	 * icon and made unclickable.
	 */
	protected void refreshAudioViews() {
		if (hasPostAudio()) {
			this.playButton.updateAudioInfo(getPost().getAudio());
			this.durationText.setText(Utils.formatDuration(getPost().getAudio()
					.getLength()));
			showAudioControls();

			this.downloadText.setTextColor(AppContext.getContext()
					.getResources().getColor(R.color.post_feed_detail_audio_text_color));
			this.downloadButton.setClickable(true);
			this.currentTimeText.setText(Utils.formatClock(
					Utils.splitMillis(0L), Boolean.valueOf(false)));
			this.totalTimeText.setText(Utils.formatClock(
					Utils.splitMillis(getPost().getAudio().getLength()*1000L),
					Boolean.valueOf(false)));
		} else {
			hideAudioControls();
			this.downloadText.setTextColor(AppContext.getContext()
					.getResources()
					.getColor(R.color.post_feed_detail_audio_download_distance_color));

			this.downloadIcon.setImageResource(R.drawable.ic_download_disabled);
			this.downloadButton.setClickable(false);
		}
	}

	/**
	 * With 0 likes only the label is shown; with 12 likes the text is "12 " followed by the label.
	 */
	protected void refreshLikeButton() {
		this.likeButton.setText(getPost().getLikesCount() == 0 ? AppContext
				.getContext().getString(R.string.like_text): getPost().getLikesCount() 
						+ " "+ AppContext.getContext().getString(R.string.like_text));
		this.likeButton.setLikeButtonStyle(getPost().isFavored());
	}

	/**
	 * The player's length is used only if it is within 1200 ms of the post length. For a 95 s post
	 * (95000 ms), 95800 ms is accepted and 97000 ms resets the bar to 0. The right-hand text shows
	 * the remaining time, max minus the paused progress.
	 */
	private void updateSeekBar() {
		if ((getPost() != null)
				&& (this.playerController.isActivePostAudio(getPost().getAudio()))) {
			long activeMaxLength = this.playerController
					.getActivePostMaxLength();
			
			if (Math.abs(activeMaxLength
					- getPost().getAudio().getLength() * 1000L) > 1200L)
				this.seekBar.setProgress(0);
			else {
				this.seekBar.setMax((int) activeMaxLength);

				this.seekBar.setProgress((int) this.playerController
						.getPausePostProgress());
				this.currentTimeText.setText(Utils.formatClock(
						Utils.splitMillis(this.playerController
								.getPausePostProgress()), Boolean.valueOf(false)));
				this.totalTimeText.setText(Utils.formatClock(
						Utils.splitMillis(this.seekBar.getMax()
								- this.playerController.getPausePostProgress()), Boolean.valueOf(false)));
			}
		} else {
			this.seekBar.setProgress(0);
		}
	}

	private void hideAudioControls() {
		this.playButton.setVisibility(View.GONE);
		this.durationText.setVisibility(View.GONE);
		this.playCountText.setVisibility(View.GONE);
		// The panel is INVISIBLE, not GONE, so it keeps its space for the expand animation.
		this.controlPanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * If this post's audio is active and the panel is collapsed, an expand animation is set but
	 * not started, and the state jumps straight to 2. If the audio is not active and the panel is
	 * expanded, a collapse animation is set the same way and the state becomes 0.
	 */
	private void showAudioControls() {
		this.playButton.setVisibility(View.VISIBLE);
		this.durationText.setVisibility(View.VISIBLE);
		this.playCountText.setVisibility(View.VISIBLE);
		this.playCountText.setText(String.format(getActivity().getString(
				R.string.post_feed_item_play_count), getPost().getPlayedCount()));
		this.playButton.updateAudioInfo(getPost().getAudio());
		if (this.playerController.isActivePostAudio(getPost().getAudio())) {
			this.controlPanel.setVisibility(View.VISIBLE);
			if (this.expandState == 0) {
				ViewExpandAnimation expandAnimation = new ViewExpandAnimation(
						this.expandLayout, this.expandDistance, 0);
				this.expandLayout.setAnimation(expandAnimation);
				this.expandState = 2;
			}
		} else {
			this.controlPanel.setVisibility(View.INVISIBLE);

			if (this.expandState == 2) {
				ViewExpandAnimation expandAnimation = new ViewExpandAnimation(
						this.expandLayout, -this.expandDistance);

				this.expandLayout.setAnimation(expandAnimation);
				this.expandState = 0;
			}
		}
	}

	/**
	 * Applies the count only while resumed and when the loaded count belongs to this post's id,
	 * and stores it on the post so later binds show it.
	 */
	@Override
	public void onPlayCountLoaded(int count, PlayAudioInfo playAudioInfo) {
		if ((getPost() != null) && (!TextUtils.isEmpty(getPost().getId()))
				&& (StringUtils.isEqual(playAudioInfo.getPostId(), getPost().getId()))
				&& (isResumed())) {
			getPost().setPlayedCount(count);
			this.playCountText.setVisibility(View.VISIBLE);
			this.playCountText.setText(String.format(
					getString(R.string.post_feed_item_play_count), count));
		}
	}

	@Override
	public void onAudioProgress(AudioInfo audioInfo, int progress) {
		super.onAudioProgress(audioInfo, progress);
		// Download progress drives the seek bar only for post audio of this post while the audio
		// is not stopped.
		if ((audioInfo != null)
				&& (audioInfo.getPlayState() != AudioInfo.PLAY_STATE_STOPED)
				&& (audioInfo.isPost())
				&& (getPost() != null)
				&& (this.playerController.isActivePostAudio(getPost().getAudio()))) {
			this.seekBar.setMax((int) this.playerController
					.getActivePostMaxLength());
			this.seekBar.setProgress(progress);
		}
	}

	/**
	 * seekProgress holds the position where a drag started. Once progress reaches it again,
	 * forward-only is restored and seekProgress goes back to 0. The labels show elapsed and
	 * remaining time: max 95000 and progress 30000 give 65000 remaining.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (this.playerController.getAudioPlayService() != null) {
			if (progress >= this.seekProgress) {
				this.seekProgress = 0;
				this.playerController.getAudioPlayService()
						.getAudioPlayer().setForwardOnly(true);
			}
			this.currentTimeText.setText(Utils.formatClock(
					Utils.splitMillis(progress), Boolean.valueOf(false)));
			this.totalTimeText.setText(Utils.formatClock(
					Utils.splitMillis(seekBar.getMax() - progress), Boolean.valueOf(false)));
		}
	}

	/**
	 * Set in onStartTrackingTouch and cleared in onProgressChanged once playback passes this
	 * position.
	 */
	private int seekProgress;
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (this.playerController.getAudioPlayService() != null) {
			this.playerController.getAudioPlayService().getAudioPlayer()
					.startSeeking();
			this.playerController.getAudioPlayService()
					.getAudioPlayer().setForwardOnly(false);
			this.seekProgress = seekBar.getProgress();
		}
	}

	/**
	 * If the player is not playing, the drop position is saved on the active audio, in the
	 * progress store and as the paused progress, and playback resumes only if the player is
	 * Preparing. While playing, the player seeks directly.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (this.playerController.getAudioPlayService() != null) {
			this.playerController.getAudioPlayService().getAudioPlayer()
					.stopSeeking();
			AudioHelper.State state = this.playerController.getAudioPlayService()
					.getAudioPlayer().getState();
			if (state != AudioHelper.State.Playing) {
				AudioInfo activePostAudioInfo = this.playerController
						.getActiveAudioInfo();

				activePostAudioInfo.setCurrPositon(seekBar.getProgress());
				AudioProgressStore.getInstance().saveProgress(
						activePostAudioInfo);
				this.playerController.setPausePostProgress(seekBar
						.getProgress());

				if (this.playerController.getAudioPlayService()
						.getAudioPlayer().getState() == AudioHelper.State.Preparing)
					this.playerController
							.resumeAudio(activePostAudioInfo);
			} else {
				this.playerController
						.getAudioPlayService()
						.getAudioPlayer()
						.seekTo(seekBar.getProgress());
			}
		}
	}

	/**
	 * Only MODE_DEFAULT uses the plain repeat icon; every other mode shows the red one.
	 */
	private void updatePlayModeIcon(MediaPlayerController.PlayMode playMode) {
		if (playMode == MediaPlayerController.PlayMode.MODE_DEFAULT)
			this.playModeIcon.setImageResource(R.drawable.skin_repeatable);
		else
			this.playModeIcon.setImageResource(R.drawable.skin_repeat_red);
	}

	/**
	 * Removing pending 101 messages first keeps a single animation loop. i is the frame index
	 * passed on from the previous message.
	 */
	private void refreshDownloadState(int i) {
		this.handler.removeMessages(101);
		if (hasPostAudio()) {
			MySqlLiteDataBase mySqlLiteDataBase = MySqlLiteDataBase
					.getInstance(getActivity());

			updateDownloadState(
					mySqlLiteDataBase.getOfflineInfo(getPost().getAudio()
							.getId()), i);
		}
	}

	/**
	 * While the state is -1 or 0, each call shows a frame and schedules the next in 200 ms with
	 * arg1 = (mark + 1) % 3. Marks 0, 1, 2 show frames 2, 1, 3 in turn. The loop stops once the
	 * state changes, because no new message is sent, and a missing row shows the ready icon.
	 */
	private void updateDownloadState(AudioOfflineInfo downinfo, int mark) {
		if (downinfo != null)
			if ((downinfo.getState() == -1)
					|| (downinfo.getState() == 0)) {
				this.downloadText.setTextColor(AppContext.getContext()
						.getResources().getColor(R.color.post_feed_detail_audio_text_color));
				this.downloadText.setText(R.string.down_audio_startdowing);

				Message msg = Message.obtain();
				msg.what = 101;
				msg.arg1 = (mark + 1);
				msg.arg1 = (msg.arg1 % 3);
				this.handler.sendMessageDelayed(msg, 200L);

				if (msg.arg1 == 0)
					this.downloadIcon
							.setImageResource(R.drawable.ic_download_cancel_frame_3);
				else if (msg.arg1 == 1)
					this.downloadIcon
							.setImageResource(R.drawable.ic_download_cancel_frame_2);
				else
					this.downloadIcon
							.setImageResource(R.drawable.ic_download_cancel_frame_1);
			} else if (downinfo.getState() == 2) {
				this.downloadIcon.setImageResource(R.drawable.ic_download_cancel_frame_1);
				this.downloadText.setTextColor(AppContext.getContext()
						.getResources().getColor(R.color.post_feed_detail_audio_text_color));
				this.downloadText.setText(R.string.down_audio_startdowing);
			} else if (downinfo.getState() == 3) {
				this.downloadText.setTextColor(AppContext.getContext()
						.getResources()
						.getColor(R.color.post_feed_detail_audio_download_distance_color));
				this.downloadText.setText(R.string.download_fail);
				this.downloadFailed = true;
				this.downloadIcon.setImageResource(R.drawable.ic_download_failed);
			}
		else
			this.downloadIcon.setImageResource(R.drawable.ic_download_ready);
	}

	/**
	 * Uses the author name as the title. The right-hand playlist button is inflated into the
	 * parent only if a play list exists; otherwise no view is returned.
	 */
	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new BaseFragment.StandardActionBar() {
			@Override
			public String getTitle() {
				return FeedDetailFragment.this.getAuthorName();
			}

			@Override
			public boolean isHomeAsUpEnabled() {
				return false;
			}

			@Override
			public boolean isActionBarVisible() {
				return true;
			}

			@Override
			public View createActionBarView(LayoutInflater inflater,
					ViewGroup parent) {
				View view=null;
				if (PlayListController.getInstance().hasPlayList()) {
					view = inflater.inflate(
							R.layout.layout_action_bar_button_right, parent);
					ActionbarButton button = (ActionbarButton) view
							.findViewById(R.id.playlist);

					button.setText(R.string.action_bar_playlist);
					
					button.setOnClickListener(FeedDetailFragment.this);
				}
				return view;
			}
		};
	}

	/**
	 * Requires the post's author to be non-null whenever a post is loaded.
	 */
	private void updateVerifiedIcon() {
		if ((getPost() != null) && (getPost().getAuthor().getVerified()))
			this.verifiedIcon.setVisibility(View.VISIBLE);
		else
			this.verifiedIcon.setVisibility(View.GONE);
	}

	/**
	 * Clearing extraUserId keeps later default handler messages from rebuilding the mention map,
	 * and the timer callback is detached until the next resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
		this.extraUserId = null;

		this.playerController.setPlayTimerCallBack(null);
	}

	/**
	 * Rebinds the post on every resume to pick up play state changes made elsewhere, then replays
	 * the track change deferred by onPlayStart.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if ((this.feedInfo != null) && (getPost() != null)) {
			bindPostData();
		}
		this.playerController.setPlayTimerCallBack(this.playTimerCallback);

		if (this.resumeAfterLock) {
			this.resumeAfterLock = false;
			PlayListController.getInstance()
					.playCurrent(getActivity());
		}
	}

	@Override
	protected boolean shouldSetAudioListener() {
		return true;
	}

	/**
	 * Expands only when this post's audio is current, an active audio exists and the panel is
	 * collapsed; the state stays 1 until the animation ends. With isJumpPlayer, the seek display
	 * is reset to 0 and the full length even if the panel did not expand.
	 */
	public void expandAudioPanel(boolean isJumpPlayer) {
		if ((this.playerController.isCurrentAudio(getPost().getAudio()))
				&& (this.playerController.getActiveAudioInfo() != null)
				&& (this.expandState == 0)) {
			this.postPlaying = true;
			this.expandState = 1;
			this.controlPanel.setVisibility(View.VISIBLE);
			ViewExpandAnimation expandAnimation = new ViewExpandAnimation(
					this.expandLayout, this.expandDistance);

			expandAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							FeedDetailFragment.this.expandState = 2;
						}
					});
			this.expandLayout.startAnimation(expandAnimation);
		}
		if (isJumpPlayer) {
			this.seekBar.setProgress(0);
			this.currentTimeText.setText(Utils.formatClock(Utils.splitMillis(0L),false));
			this.totalTimeText.setText(Utils.formatClock(
					Utils.splitMillis(getPost().getAudio().getLength()*1000L), Boolean.valueOf(false)));
		}
	}

	/**
	 * Collapses only from state 2. With isJumpPlayer, the seek bar is filled to its maximum and
	 * the panel is hidden at once, whether or not the animation ran.
	 */
	public void collapseAudioPanel(final boolean isJumpPlayer) {
		if ((this.playerController.isCurrentAudio(getPost().getAudio()))
				&& (this.playerController.getActiveAudioInfo() != null)
				&& (this.expandState == 2)) {
			this.expandState = 1;
			ViewExpandAnimation expandAnimation = new ViewExpandAnimation(
					this.expandLayout, -this.expandDistance);

			expandAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							if (isJumpPlayer)
								FeedDetailFragment.this.seekBar
										.setProgress(FeedDetailFragment.this.seekBar
												.getMax());
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							FeedDetailFragment.this.expandState = 0;
						}
					});
			this.expandLayout.startAnimation(expandAnimation);
		}
		if (isJumpPlayer) {
			this.seekBar.setProgress(this.seekBar.getMax());
			this.controlPanel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For post audio, expands the panel with a reset seek display and puts the play button into
	 * its loading state.
	 */
	@Override
	public void onAudioPlay(AudioInfo audioInfo) {
		super.onAudioPlay(audioInfo);
		if (audioInfo.isPost()) {
			expandAudioPanel(true);
			this.playButton.showLoading();
		}
	}

	/**
	 * Refreshes the button and duration from the post's audio and redraws the comments; nothing
	 * happens before the post is loaded.
	 */
	@Override
	protected void refreshUi() {
		if (getPost() != null) {
			if (getPost().getAudio() != null) {
				this.playButton.updateAudioInfo(getPost().getAudio());
				this.durationText.setText(
						Utils.formatDuration(getPost().getAudio().getLength()));
			}
			getCommentAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public boolean isFeedDeatailFragment() {
		return true;
	}

	/**
	 * isPlaying is read before any deletion. The player is reset only when the audio was actually
	 * removed from the play list and was playing.
	 */
	public void removeOfflineAudio() {
		if ((getPost() != null) && (getPost().getAudio() != null)) {
			String audioId = getPost().getAudio().getId();

			boolean isPlaying = MediaPlayerController.getInstance()
					.isPlaying();

			AudioOfflineInfo info = MySqlLiteDataBase.getInstance(AppContext
					.getContext()).getOfflineInfo(audioId);
			if (info != null) {
				AudioOfflineDownTask.getInstance(
						AppContext.getContext()).deleteOfflineAudio(info);
			}

			if ((PlayListController.getInstance().removeAudioFromList(audioId))
					&& (isPlaying))
				MediaPlayerController.getInstance().resetPlayer();
		}
	}

	/**
	 * Message 101 drives the download icon loop, passing the frame index in arg1. Any other what,
	 * such as the 0 sent from onCreateView, rebuilds the mention map with one entry for
	 * extraUserId if that user is in the user store.
	 */
	@Override
	protected void initHandler() {
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					removeMessages(101);
					refreshDownloadState(msg.arg1);
					break;
				default:
					if (!TextUtils.isEmpty(FeedDetailFragment.this.extraUserId)) {
						UserInfo user = UserStore.getInstance(
								AppContext.getContext()).get(
								FeedDetailFragment.this.extraUserId);
						if (user != null) {
							String name = StringUtils.formatMentionName(StringUtils.toRichText(user
									.getName()).toString());

							FeedDetailFragment.this
									.setAtMap(new LinkedHashMap());
							FeedDetailFragment.this.getAtMap().put(user.getId(),
									name);
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Shows the footer loading bar and requests the first page, clearing old comments.
	 */
	private void loadComments() {
		setLoadingVisible(true);
		performRequest(true);
	}

	/**
	 * Called when the detail of a feed that was not known before arrives: binds the post, which
	 * initView skipped, once the views exist, and with withComments also loads the comments,
	 * which updateRefreshMode skipped.
	 */
	void refreshView(boolean withComments) {
		if (this.headerView == null) {
			return;
		}
		bindPostData();
		if (withComments) {
			loadComments();
		}
	}

	/**
	 * Called just before the page is left: closes the photo preview if it is open.
	 */
	void dismissPage() {
		if ((this.photoDialog != null) && (this.photoDialog.isShowing())) {
			this.photoDialog.dismiss();
			this.photoDialog = null;
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the footer's height when the bar hides.
	 */
	private void setLoadingVisible(boolean isVisible) {
		if (isVisible)
			this.loadingBar.setVisibility(View.VISIBLE);
		else
			this.loadingBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Holds the fragment explicitly, fills the comment adapter and drives the footer loading bar
	 * from request events.
	 */
	public static class StreamingRequestCallbacks extends
			AbstractStreamingApiCallbacks {
		final FeedDetailFragment fragment;
		private boolean clearPending;

		protected StreamingRequestCallbacks(FeedDetailFragment fragment) {
			this.fragment = fragment;
		}

		private void setClearPending(boolean clearPending) {
			this.clearPending = clearPending;
		}

		/**
		 * onStart and onFinish each call toggleLoading, so they pair up for every request.
		 */
		@Override
		public void onStart() {
			this.fragment.toggleLoading();
		}

		@Override
		public void onFinish() {
			this.fragment.toggleLoading();
			this.fragment.listView.onRefreshComplete();
		}

		/**
		 * With no network and a failed download, the loading bar is hidden without a toast;
		 * otherwise a load-failed toast is shown. The list is redrawn in both cases before the
		 * base handling runs.
		 */
		@Override
		protected void onError(ApiResponse apiResponse) {
			if ((!ApiHttpClient.getInstance(this.fragment
					.getActivity()).isNetworkAvailable())
					&& (this.fragment.downloadFailed)) {
				this.fragment.setLoadingVisible(false);
			} else
				Toaster.showError(this.fragment.getActivity(),
						R.string.comment_load_failed);
			this.fragment.getCommentAdapter().notifyDataSetChanged();

			super.onError(apiResponse);
		}

		/**
		 * clearPending is consumed on the first response, so later load-more pages append. A null
		 * list leaves needLoadMore as performRequest set it, and the footer bar stays visible only
		 * while more pages remain.
		 */
		protected void onListReceived(BaseListResponse listResponse) {
			if (this.clearPending)
				this.fragment.getCommentAdapter().clear();
			this.clearPending = false;
			LooseListResponse listDTO = listResponse.getLooseListResponse();

			if (listDTO != null) {
				List dataList = listDTO.getList();
				if (!CollectionUtils.isEmpty(dataList)) {
					this.fragment.getCommentAdapter().addItems(dataList);
				}
				this.fragment.setNextCursorId(listDTO.getNextCursorId());
				this.fragment.setNeedLoadMore(listDTO.getHasMore());

			}

			this.fragment.setLoadingVisible(this.fragment
					.isNeedLoadMore());

			this.fragment.listView.setEmptyViewVisible(false);
			this.fragment.getCommentAdapter().notifyDataSetChanged();
		}

		@Override
		protected void onResult(Object result) {
			onListReceived((BaseListResponse) result);
		}
	}
}
