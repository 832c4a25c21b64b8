/*
 * Hosts one fragment, usually a post detail, in R.id.main_fragment_container and opens it from a
 * push, smart-jump or playing-notification intent, or from a fragment class name sent in the
 * extras. A first open from an intent sets openedFeedFromPush. Together with the "push_back_home"
 * extra this makes finish launch HomeActivity. Both flags survive recreation through the saved
 * state. Later intents either reuse the shown post or open a new fragment, depending on
 * "replace_old".
 */
package com.solbebex.user_Nb4D15.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo.FeedType;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.PushService;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.StringUtils;

public class PostFragmentActivity extends BaseFragmentActivity {
	/**
	 * Taken from the "noAnimation" entry of the extras bundle in onCreate; it turns off both the
	 * open and close slide animations.
	 */
	private boolean noAnimation = false;
	private boolean activityNoAnimation = false;
	private boolean openedFeedFromPush = false;
	private boolean backToHome = false;
	
	/**
	 * 获取PushInfo对应的Post的ID
	 * @param pushInfo
	 * @return
	 */
	private String getPushPostId(PushInfo pushInfo) {
		// Clears the push counter for the push's type as a side effect. The post id is the param's
		// appmsg, and null comes back when the push, its type or its param is missing.
		String postId = null;
		if (pushInfo != null && !TextUtils.isEmpty(pushInfo.getType())
				&& pushInfo.getParam() != null) {
			String type = pushInfo.getType();
			PushService
					.getService(this).clearCount(type);
			postId = pushInfo.getParam().getAppmsg();
		}
		return postId;
	}
	
	private void openFeedFromIntent(Intent intent, boolean isConcurrent) {
		String postId = null;
		// Overwritten on every call, including calls from onNewIntent.
		backToHome = intent.getBooleanExtra(
				"push_back_home", false);
		if (StringUtils.isEqual("action_receive_push",
				intent.getAction())
				|| StringUtils.isEqual(intent.getAction(),
						"action_smart_jump")) {
			PushInfo pushInfo = (PushInfo) intent
					.getSerializableExtra("push_info");
			postId = getPushPostId(pushInfo);
		} else if (StringUtils.isEqual(intent.getAction(),
				"action_playing_notification")) {
			postId = intent.getStringExtra("extra_key_post_id");
		}

		if (!TextUtils.isEmpty(postId)) {
			// isConcurrent is true only from onNewIntent. If the shown FeedDetailFragment already
			// has this post, nothing opens.
			if (isConcurrent) {
				Fragment fragment = getSupportFragmentManager()
						.findFragmentById(R.id.main_fragment_container);
				if (fragment != null && (fragment instanceof FeedDetailFragment)) {
					PostInfo post = ((FeedDetailFragment) fragment).getPost();
					if (post != null && StringUtils.isEqual(postId, post.getId())) {
						return;
					}
				}
			}
			if (!TextUtils.isEmpty(postId)) {
				try {
					Bundle args = new Bundle();
					args.putString(
							"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID",
							postId);
					args.putString(
							"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE",
							FeedType.FeedTypePost.getValue());
					openFragment(new FeedDetailFragment(), args);
					// Only the first open, from onCreate, marks the feed as opened from a push, so
					// later intents do not change what finish does.
					if(!isConcurrent)
						openedFeedFromPush = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void goBack() {
		try {
			onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For replace_old intents. If the shown feed already has this post, no fragment opens: no audio
	 * or audio active in state 1 or 2 is left alone, otherwise the playlist seeks to it and the
	 * player resets.
	 */
	protected void handleStartingFragment(Intent intent) {
		Bundle bundle = null;
		String className = null;
		// Reads the same class-name and bundle extras that initializeStartingFragment reads from
		// the launch intent.
		if (intent != null && intent.getExtras() != null) {
			className = intent.getExtras().getString(
					"com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME");
			bundle = intent.getExtras().getBundle("com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_BUNDLE");
		}
		Log.debug(PostFragmentActivity.class.getSimpleName(),
				"initializeStartingFragment(), className=" + className);
		if (bundle != null) {
			String postId = bundle
					.getString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID");
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.main_fragment_container);
			if (fragment != null && (fragment instanceof FeedDetailFragment)
					&& !TextUtils.isEmpty(postId)) {
				PostInfo post = ((FeedDetailFragment) fragment).getPost();
				if (post != null && StringUtils.isEqual(postId, post.getId())) {
					MediaPlayerController controller = MediaPlayerController
							.fromContext(AppContext.getContext());
					// && binds tighter than ||, so an audio-less post returns at once, and
					// otherwise the audio must be active and in state 1 or 2.
					if (post.getAudio() == null
							|| controller.isActiveAudio(post.getAudio().getId())
							&& (controller.getActiveAudioInfo().getPlayState() == 2 || 
									controller.getActiveAudioInfo().getPlayState() == 1)) {
						return;
					} else {
						PlayListController.getInstance().seekToAudio(post.getAudio());
						controller.resetPlayer();
						return;
					}
				}
			}
		}
		// Reached when there is no bundle, a different post, or a fragment that is not a
		// FeedDetailFragment. The class needs a public no-argument constructor, and any failure is
		// rethrown as a RuntimeException.
		if (className != null) {
			try {
				Class<?> clazz = Class.forName(className);
				Fragment fragment = (Fragment) clazz.newInstance();
				openFragment(fragment, bundle);
			} catch (Exception e) {
				throw new RuntimeException("No fragment by the name of "
						+ className + " found");
			}
		}
	}
	
	@Override
	protected void initializeStartingFragment() {
		Bundle bundle = null;
		String className = null;
		// Extras are read only while the container is empty, so a fragment restored after
		// recreation is not added twice.
		if (getSupportFragmentManager().findFragmentById(
				R.id.main_fragment_container) == null && getIntent() != null
				&& getIntent().getExtras() != null) {
			className = getIntent().getExtras().getString(
					"com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME");
			bundle = getIntent().getExtras().getBundle(
					"com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_BUNDLE");
		}
		Log.debug(PostFragmentActivity.class.getSimpleName(),
				"initializeStartingFragment(), className=" + className);
		if (className != null) {
			try {
				Class<?> clazz = Class.forName(className);
				Fragment fragment = (Fragment) clazz.newInstance();
				openFragment(fragment, bundle);
			} catch (Exception e) {
				throw new RuntimeException("No fragment by the name of "
						+ className + " found");
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit transition is set after super.finish. activityNoAnimation also disables it when
		// it is set after onCreate.
		if (noAnimation || isActivityNoAnimation()) {
			overridePendingTransition(
					R.anim.base_slide_null,
					R.anim.base_slide_null);
		} else {
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_right_out);
		}
		// Both conditions are needed: the intent asked to go back home, and the feed was opened on
		// first launch.
		if(backToHome && openedFeedFromPush)
			HomeActivity.start(this);
	}
	
	public boolean isActivityNoAnimation() {
		return activityNoAnimation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getBundleExtra("com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_BUNDLE");
		// Must be read before the transition below is chosen; a bundle without the key keeps the
		// default slide.
		if (bundle != null && bundle.containsKey("noAnimation")) {
			noAnimation = bundle.getBoolean("noAnimation");
		}
		if (noAnimation || isActivityNoAnimation()) {
			overridePendingTransition(
					R.anim.base_slide_null,
					R.anim.base_slide_null);
		} else {
			overridePendingTransition(R.anim.base_slide_right_in_short,
					R.anim.base_slide_right_out_short);
		}
		
		// A recreated activity keeps its restored fragment and gets only its flags back.
		if (savedInstanceState == null) {
			openFeedFromIntent(getIntent(), false);
		} else {
			backToHome = savedInstanceState.getBoolean("backToHome");
			openedFeedFromPush = savedInstanceState.getBoolean("openedFeedFromPush");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the presence of the "replace_old" key matters; its value is never read.
		if(intent != null && intent.getExtras() != null &&
			      intent.getExtras().containsKey("replace_old")
			      ) {
			handleStartingFragment(intent);
		} else {
			openFeedFromIntent(intent, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones read in onCreate.
		outState.putBoolean("backToHome", backToHome);
		outState.putBoolean("openedFeedFromPush", openedFeedFromPush);
	}

	/**
	 * onCreate has already chosen the opening transition, so setting this later only affects
	 * finish.
	 */
	public void setActivityNoAnimation(boolean activityNoAnimation) {
		this.activityNoAnimation = activityNoAnimation;
	}
}
