/*
 * Home screen that keeps one tab fragment in R.id.main_fragment_container and tracks which tab is
 * shown in currentMenuId. Tab clicks, push intents and "action_home" intents all lead to
 * showFragment, which swaps the fragment, records the menu id and restyles the tabs. Pressing the
 * tab that is already shown refreshes its list instead of replacing it. The playing tab's icon
 * follows the MediaPlayerController state: it is set in onResume and kept current by a listener
 * that is registered in onResume and removed in onPause. When a stored switch is on, onCreate can
 * post a delayed message that opens a page and stamps the time.
 */
package com.solbebex.user_Nb4D15.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.MyApplication;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.fragment.SettingFragment;
import com.solbebex.user_Nb4D15.fragment.TimelineFragment;
import com.solbebex.user_Nb4D15.fragment.UpdaterFragment;
import com.solbebex.user_Nb4D15.listener.HomePlayingStateListener;
import com.solbebex.user_Nb4D15.listener.OnHomeNavigationClickListener;
import com.solbebex.user_Nb4D15.model.FeedInfo.FeedType;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.push.GotoPageName;
import com.solbebex.user_Nb4D15.push.PushType;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.PushService;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.HomeActivityUtils;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.NumberUtils;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.ViewUtils;

/**
 * Home screen that hosts one tab fragment in R.id.main_fragment_container, handles push intents, and
 * shows the play state on the playing tab.
 */
public class HomeActivity extends BaseFragmentActivity implements HomePlayingStateListener,
		OnHomeNavigationClickListener {
	private TextView timelineTab;
	private TextView offlineTab;
	private TextView feedTab;
	private TextView settingTab;
	private TextView playingTab;
	private TextView discoverTab;
	private TextView alertTab;
	private TextView profileTab;
	
	/** 当前Fragment对应的Menu项目ID */
	private int currentMenuId = R.id.home_timeline;
	
	private static boolean sIsUnused = false;
	
	/**
	 * Uptime of the last back press that showed the exit toast; dispatchKeyEvent compares it with
	 * SystemClock.uptimeMillis to find a second press within 2000 ms.
	 */
	private long lastBackPressTime = 0;
	
	private HomeActivityUtils homeUtils = new HomeActivityUtils();

	
	/**
	 * 定时打开入口页面并记录时间
	 */
	private Handler vestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted only by onCreate, 60 s after launch. Storing the time here stops
			// onCreate from posting it again for the next 24 hours. onPause removes any pending
			// message 1.
			switch (msg.what) {
			case 1:
				checkUpdate(R.id.updateImageView);
				Preferences.getInstance(HomeActivity.this).setLastTimeStamp(System.currentTimeMillis()); //记录当前时间
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Registered with MediaPlayerController in onResume and cleared in onPause, so it only
	 * restyles the playing tab while this activity is in front.
	 */
	private MediaPlayerController.HomePlayStateListener playStateListener = new MediaPlayerController.HomePlayStateListener() {
		
		@Override
		public void onHomeStopped() {
			showPlayingCover();
		}
		
		@Override
		public void onHomeStarted() {
			showPlayingAnimation();
		}
	};
	
	/**
	 * 根据菜单ID，显示相关Fragment界面
	 * @param menuId
	 */
	private void showFragment(int menuId, Bundle bundle) {
		Fragment fragment = null;

		// createFragment returns null for an unknown id; the screen, currentMenuId and the tabs
		// are then left unchanged.
		fragment = createFragment(menuId);
		if(fragment != null) {
			fragmentClassName = fragment.getClass().getName();
			FragmentUtils.replaceFragment(getSupportFragmentManager(),
					fragment, bundle);
			updateActionBar();
			// currentMenuId is set before updateTabs so that the new tab is the one highlighted.
			currentMenuId = menuId;
			homeUtils.updateTabs(currentMenuId, timelineTab, offlineTab, playingTab, settingTab, feedTab);
		}
	}
	
	public static void start(Context context) {
		start(context, null);
	}
	
	/**
	 * With a bundle, the "action_home" action makes initializeStartingFragment or onNewIntent read
	 * the menu id from that bundle. A bundle without ARGUMENTS_KEY_EXTRA_MENU_ID yields 0, which
	 * matches no case in createFragment, so no fragment is shown.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(bundle != null) {
			intent.putExtra("com.solbebex.user_Nb4D15.activity.EXTRA_INTENT_DATA", bundle);
			intent.setAction("action_home");
		}
		context.startActivity(intent);
	}
	
	/**
	 * Returns true only when a push or smart-jump intent was acted on. Any other action returns
	 * false, and initializeStartingFragment then falls back to currentMenuId.
	 */
	private boolean dispatchPushIntent(Intent intent) {
		boolean followed = false;
		if(StringUtils.isEqual("action_receive_push", intent.getAction())) {
			PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
			followed = handlePush(pushInfo);
		} else if(StringUtils.isEqual("action_smart_jump", intent.getAction())) {
			PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
			followed = handleGotoPage(pushInfo);
		}
		return followed;
	}
	
	/**
	 * Cases are checked in this order: no type gives false; a Show push with alert text gives
	 * false; a badge type counts as handled without navigating; Timeline opens the timeline tab;
	 * GotoPage clears its counter and then delegates to handleGotoPage. Any other type gives
	 * false.
	 */
	private boolean handlePush(PushInfo pushInfo) {
		boolean followed = false;
		String type = pushInfo.getType();
		String alert = null;
		if (pushInfo != null && pushInfo.getAps() != null
				&& !TextUtils.isEmpty(pushInfo.getAps().getAlert())) {
			alert = pushInfo.getAps().getAlert();
		}
		if (TextUtils.isEmpty(type)) {
			followed = false;
		} else {
			if (StringUtils.isEqual(type, PushType.Show.getValue())
					&& !TextUtils.isEmpty(alert)) {
				followed = false;
			} else if (PushService.getService(getApplicationContext())
					.isBadgeType(type)) {
				followed = true;
			} else if (StringUtils.isEqual(type,
					PushType.Timeline.getValue())) {
				// the entry page of main feeds list
				showFragment(R.id.home_timeline, null);
				followed = true;
			} else if (StringUtils.isEqual(type,
					PushType.GotoPage.getValue())) {
				PushService.getService(AppContext.getContext())
						.clearCount(PushType.GotoPage.getValue());
				followed = handleGotoPage(pushInfo);
			} else {
				followed = false;
			}
		}
		return followed;
	}
	
	private boolean handleGotoPage(PushInfo pushInfo) {
		boolean followed = false;
		int apptitle = NumberUtils.parseInt(pushInfo.getParam()
				.getApptitle());
		GotoPageName appname = null;
		// Picks the first GotoPageName whose value equals the parsed number.
		for (GotoPageName gotoPage : GotoPageName.values()) {
			if (gotoPage.getValue() == apptitle) {
				appname = gotoPage;
				break;
			}
		}
		// A missing or unknown page number opens nothing
		if (appname == null) {
			return followed;
		}
		Bundle args = new Bundle();
		// Timeline is the only page this switch opens. Any other known page returns false.
		switch (appname) {
		case Timeline:
			showFragment(R.id.home_timeline, null);
			followed = true;
			break;
		default:
			break;
		}
		return followed;
	}
	
	final void checkUpdate(int id) {
		// Reached from the delayed handler message and from a click on updateImageView.
		UpdaterFragment.openAdPage(this);
	}
	
	/**
	 * 获取当前的Fragment
	 */
	private Fragment currentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	
	/**
	 * Used when the current tab is selected again. It does nothing unless the shown fragment is a
	 * BaseListFragment.
	 */
	private void refreshCurrentList() {
		Fragment fragment = currentFragment();
		if(fragment instanceof BaseListFragment)
			((BaseListFragment) fragment).refresh();
	}
	
	protected Fragment createFragment(int menuId) {
		Fragment fragment = null;
		// Maps the four tab menu ids to new fragment instances. The home_discover click does not
		// come here; onNavigationClick sends it to showFeedDetail.
		switch (menuId) {
		case R.id.home_timeline:
			fragment = new TimelineFragment();
			break;
		case R.id.home_made:
			fragment = new OfflineFragment();
			break;
		case R.id.home_discover:
			fragment = new FeedDetailFragment();
			break;
		case R.id.home_my:
			fragment = new SettingFragment();
			break;
		}
		return fragment;
	}
	
	@Override
	public void goBack() {
		// IllegalStateException from the back press is only printed, so a refused back request
		// does not close the app.
		try {
			onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initializeStartingFragment() {
		timelineTab = (TextView) findViewById(R.id.timeline_tablayout);
		offlineTab = (TextView) findViewById(R.id.made_tablayout);
		// The playing tab is the discover_tablayout view, which showPlayingAnimation and
		// showPlayingCover restyle.
		playingTab = (TextView) findViewById(R.id.discover_tablayout);
		settingTab = (TextView) findViewById(R.id.my_tablayout);
		feedTab = (TextView) findViewById(R.id.home_tablayout);
		
		discoverTab = (TextView) findViewById(R.id.tab_discover);
		alertTab = (TextView) findViewById(R.id.tab_alerts);
		profileTab = (TextView) findViewById(R.id.tab_profile);

		
		// An "action_home" intent always carries the bundle when it comes from start(context,
		// bundle). The bundle is read here without a null check.
		if (StringUtils.isEqual("action_home",
				getIntent().getAction())) {
			Bundle args = getIntent().getBundleExtra(
					"com.solbebex.user_Nb4D15.activity.EXTRA_INTENT_DATA");
			showFragment(args
					.getInt("com.solbebex.user_Nb4D15.activity.ARGUMENTS_KEY_EXTRA_MENU_ID"), args);
		} else if (!dispatchPushIntent(getIntent())) {
			// currentMenuId holds either the timeline default or the id restored in onCreate.
			showFragment(currentMenuId, null);
		}
	}

	/**
	 * navigateToMenu, onMenuSelected and selectMenuById share the same rule: selecting the shown
	 * tab refreshes it, and any other id switches fragments.
	 */
	public void navigateToMenu(int menuId) {
		if (currentMenuId == menuId) {
			refreshCurrentList();
		} else {
			showFragment(menuId, null);
		}
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}
	
	@Override
	public void onMenuSelected(int menuId) {
		if (currentMenuId == menuId) {
			refreshCurrentList();
		} else {
			showFragment(menuId, null);
		}
	}
	
	public void selectMenuById(int menuId) {
		if (currentMenuId == menuId) {
			refreshCurrentList();
		} else {
			showFragment(menuId, null);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bProcessed = true;
		try {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			Log.debug(HomeActivity.class.getSimpleName(), "dispatchKeyEvent(), backStackCount=" + count);
			// Applies only at the root, with an empty back stack, and only on the first
			// ACTION_DOWN of Back. Example: a press at uptime 10000 shows the toast; a press at
			// 11500 is 1500 ms later, at most 2000, so the activity finishes. A press at 12500
			// instead would be 2500 ms later, so the toast shows again and the timer restarts. Any
			// other key event goes to super.
			if (count <= 0 && KeyEvent.KEYCODE_BACK == event.getKeyCode()
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (SystemClock.uptimeMillis() - lastBackPressTime > 2000) {
					Toaster.show(getApplicationContext(), R.string.toast_back_press);
					lastBackPressTime = SystemClock.uptimeMillis();
				} else {
					finish();
				}
			} else {
				bProcessed = super.dispatchKeyEvent(event);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Stays true when super throws IllegalStateException, so the event counts as consumed.
		return bProcessed;
	}
	
	public void showPlayingAnimation() {
		
			  AnimationDrawable pronunciationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.play_animation_drawable);
			  // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
			  // set first or the icon does not appear.
			  pronunciationDrawable.setBounds(0, 0, pronunciationDrawable.getMinimumWidth(), pronunciationDrawable.getMinimumHeight());
			  TextView videoPlaying = (TextView) findViewById(R.id.discover_tablayout);
			  videoPlaying.setCompoundDrawables(null, pronunciationDrawable, null, null);
			  pronunciationDrawable.start();
			
	}
	
	public void showFeedDetail(int menuId) {
		// A post id is needed: the current audio's post if something is loaded, otherwise the
		// first post id from Preferences. With neither, nothing opens. The detail page opens
		// through FragmentUtils.startPostFragment, so currentMenuId and the tabs stay unchanged.
		if (currentMenuId != menuId) {
			PlayAudioInfo playInfo = MediaPlayerController.fromContext(
					AppContext.getContext()).getCurrPlayInfo();
			String postId = null;
			if (playInfo != null) {
				postId = playInfo.getPostId();
			} else {
				postId = Preferences.getInstance(
						AppContext.getContext()).getFirstPostId();
			}
			if (!TextUtils.isEmpty(postId)) {
				Bundle args = new Bundle();
				args.putString(
						"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID",
						postId);
				args.putString(
						"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE",
						FeedType.FeedTypePost.getValue());
				// The "from" value 4 is added only when a playlist exists and audio is playing at
				// that moment.
				if(PlayListController.getInstance().hasPlayList()
						&& MediaPlayerController.getInstance().isPlaying()) {
					args.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from", 4);
				}
				FragmentUtils.startPostFragment(this,
						new FeedDetailFragment(), args);
			}
		}
	}
	
	public void showPlayingCover() {
		  Drawable pronunciation = getResources().getDrawable(R.drawable.play_bg);
		  // Same bounds rule as showPlayingAnimation; the static play_bg image replaces the
		  // animation.
		  pronunciation.setBounds(0, 0, pronunciation.getMinimumWidth(), pronunciation.getMinimumHeight());
		  TextView textQuestionContent = (TextView) findViewById(R.id.discover_tablayout);
		  textQuestionContent.setCompoundDrawables(null, pronunciation, null, null);
	}

	@Override
	public void onPlayStarted() {
		showPlayingAnimation();
	}

	@Override
	public void onPlayStopped() {
		showPlayingCover();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate so that the saved tab id is already in place for the
		// setup that follows.
		if(savedInstanceState != null) {
			currentMenuId = savedInstanceState.getInt("mCurrMenuId");
		}
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		this.homeUtils.loadAudioProgress();
		
		MyApplication.setScreenWidth(ViewUtils.getScreenWidth(this));
		MyApplication.setScreenHeight(ViewUtils.getScreenHeight(this));
		
		//根据开关控制入口是否显示
		findViewById(R.id.updateImageView).setVisibility(
				Preferences.getInstance(AppContext.getContext()).getVestSwitchIsShow() ? View.VISIBLE : View.GONE);
		
		// The delay message is posted only when the switch is on and more than 86,400,000 ms (24
		// h) have passed. Example: a stamp from 25 h ago is 90,000,000 ms old, so the page opens
		// after 60 s.
		long lastTimeStamp = Preferences.getInstance(this).getLastTimeStamp();
		if(Preferences.getInstance(AppContext.getContext()).getVestSwitchIsShow() &&
				System.currentTimeMillis() - lastTimeStamp > 1000 * 60 * 60 * 24) {
			vestHandler.sendEmptyMessageDelayed(1, 1000 * 60); //一分钟后打开入口页面
		}
	
	}
	
	/**
	 * Click ids equal the menu ids, so each one maps straight onto a menu action.
	 */
	public void onNavigationClick(View v) {
		switch (v.getId()) {
		case R.id.home_timeline:
			navigateToMenu(R.id.home_timeline);
			break;
		case R.id.home_made:
			onMenuSelected(R.id.home_made);
			break;
		case R.id.home_discover:
			showFeedDetail(R.id.home_discover);
			break;
		case R.id.home_my:
			selectMenuById(R.id.home_my);
			break;
		case R.id.updateImageView:
			checkUpdate(R.id.updateImageView);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
		// Unlike initializeStartingFragment, an unhandled push here has no fallback, and the
		// current tab stays.
		if (StringUtils.isEqual("action_home",
				data.getAction())) {
			Bundle args = data.getBundleExtra("com.solbebex.user_Nb4D15.activity.EXTRA_INTENT_DATA");
			showFragment(args
					.getInt("com.solbebex.user_Nb4D15.activity.ARGUMENTS_KEY_EXTRA_MENU_ID"), args);
		} else {
			dispatchPushIntent(data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MediaPlayerController.getInstance().setHomePlayStateListener(null);
		// If the activity leaves before the 60 s message fires, the message is dropped. Only
		// onCreate posts it again.
		vestHandler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//主动去设置当前播放的状态
		boolean isPlaying = MediaPlayerController.getInstance().getActiveAudioInfo() != null &&
				MediaPlayerController.getInstance().getActiveAudioInfo().getPlayState() == 2;
		if(isPlaying) {
			showPlayingAnimation();
		} else {
			showPlayingCover();
		}
		
		// The icon is synced first and the listener is registered afterwards, so changes after
		// resume arrive through playStateListener.
		MediaPlayerController.getInstance().setHomePlayStateListener(playStateListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate.
		outState.putInt("mCurrMenuId", currentMenuId);
	}
}
