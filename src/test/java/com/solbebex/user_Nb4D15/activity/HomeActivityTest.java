/*
 * Drives the home screen with Robolectric. Each test launches the app through Start, acts on views
 * by id and lets queued work run with Host.idle. It then checks two things: which fragment fills
 * the main container, and which tab label carries the selected colour. The shown, tap and
 * assertHighlighted helpers are the shared steps, and shown is also imported by the other host
 * tests. The last test builds a bare FragmentActivity with a three-page pager to check the tab row
 * widget on its own.
 */
package com.solbebex.user_Nb4D15.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.adapter.HolderPagerAdapter;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.fragment.SettingFragment;
import com.solbebex.user_Nb4D15.fragment.TimelineFragment;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.model.PushParam;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase;
import com.solbebex.user_Nb4D15.widget.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, the home tabs and their highlight, the keys. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Returns the fragment now in the main container, so a test can tell which page a tab or an
	 * intent led to. It is null while nothing has been added there.
	 */
	static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private static void tap(HomeActivity home, int id) {
		// After the click, Host.idle(0) lets the work the click posted, such as a fragment
		// transaction, run before the caller asserts.
		home.findViewById(id).performClick();
		Host.idle(0);
	}

	/** The given tab label has the selected colour, the other tab labels the unselected one. */
	private static void assertHighlighted(HomeActivity home, int selected) {
		// Every label in this list is checked, not only the selected one, so a label that stays
		// highlighted after another tab is picked also fails.
		for (int id : new int[] {R.id.timeline_tablayout, R.id.made_tablayout, R.id.my_tablayout, R.id.home_tablayout}) {
			int colour = id == selected ? R.color.home_button_selected : R.color.home_button_unselected;
			// getColor gives the resolved colour value, the same form getCurrentTextColor reports,
			// so any change to the colour resources is followed.
			assertEquals(home.getResources().getColor(colour), ((TextView) home.findViewById(id)).getCurrentTextColor());
		}
	}

	@Test
	public void theStartReachesTheTimeline() throws Exception {
		// The cast holds only while the start ends on the home activity.
		HomeActivity home = (HomeActivity) Start.launch();

		assertTrue(shown(home) instanceof TimelineFragment);
		assertHighlighted(home, R.id.timeline_tablayout);
		// The vest switch is off on the test server here; the vest test in HostActivitiesTest
		// turns it on and expects this entry visible.
		assertEquals(View.GONE, home.findViewById(R.id.updateImageView).getVisibility());
		// The app's part of the start: the player bound, the daily reminder armed, a shortcut on the first run.
		assertNotNull(MediaPlayerController.getInstance().getAudioPlayService());
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// Only the presence of a scheduled alarm is checked, not its time or its intent.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// The shortcut request is expected to be the first broadcast the application sent in this
		// test.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void eachTabShowsItsPageAndTheHighlightFollows() throws Exception {
		HomeActivity home = (HomeActivity) Start.launch();
		// Kept so that a second tap on the timeline tab can be shown to keep this same fragment
		// instead of replacing it.
		Fragment timeline = shown(home);
		// The test waits until a play_button view exists before tapping, so the refresh check runs
		// on a page that has loaded.
		assertTrue(Start.waitFor(() -> home.findViewById(R.id.play_button) != null));

		// A second tap on the tab shown refreshes its list.
		tap(home, R.id.home_timeline);
		assertSame(timeline, shown(home));
		assertTrue(((PullToRefreshBase) timeline.getView().findViewById(R.id.listview)).isRefreshing());

		tap(home, R.id.home_made);
		assertTrue(shown(home) instanceof OfflineFragment);
		assertHighlighted(home, R.id.made_tablayout);
		tap(home, R.id.home_my);
		assertTrue(shown(home) instanceof SettingFragment);
		assertHighlighted(home, R.id.my_tablayout);
		// Besides swapping the fragment, the settings tab sets the action bar title to the setting
		// string.
		assertEquals(home.getString(R.string.setting), ((TextView) home.findViewById(R.id.actionbar_title)).getText().toString());
		tap(home, R.id.home_timeline);
		assertTrue(shown(home) instanceof TimelineFragment);
		assertHighlighted(home, R.id.timeline_tablayout);
		// Called for its effect only; the ListView it returns is not used here.
		Start.firstPage(home);

		// Now playing: nothing plays yet, so the detail of the first post opens in the post host.
		tap(home, R.id.home_discover);
		// getNextStartedActivity takes the intent the tap asked for; building PostFragmentActivity
		// from it stands in for Android starting it.
		Intent intent = shadowOf(home).getNextStartedActivity();
		PostFragmentActivity post = Robolectric.buildActivity(PostFragmentActivity.class, intent).setup().get();
		FeedDetailFragment detail = (FeedDetailFragment) shown(post);
		assertTrue(Start.waitFor(() -> detail.getPost() != null));
		// The detail must show the post whose id the app stored as its first post.
		assertEquals(Preferences.from(home).getFirstPostId(), detail.getPost().getId());
		// Opening now playing starts another activity, so the home keeps the timeline label
		// highlighted.
		assertHighlighted(home, R.id.timeline_tablayout);

		// The action bar's offline button opens the offline page in a host.
		home.findViewById(R.id.btn_home_actionbar_download).performClick();
		intent = shadowOf(home).getNextStartedActivity();
		assertTrue(shown(Robolectric.buildActivity(ArbitraryFragmentActivity.class, intent).setup().get()) instanceof OfflineFragment);
	}

	@Test
	public void volumeKeysSetTheMusicVolumeAndBackTwiceExits() throws Exception {
		HomeActivity home = (HomeActivity) Start.launch();
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The same event object serves every press; only the time between presses changes the
		// outcome.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		Host.idle(2000); // this clock starts near zero, a device's uptime does not

		// The first press only warns with a toast and leaves the activity running.
		home.dispatchKeyEvent(back);
		assertEquals(home.getString(R.string.toast_back_press), ShadowToast.getTextOfLatestToast());
		Host.idle(2100);
		// This press comes 2100 ms after the first and must not finish the activity, so the window
		// for a second press is shorter than that.
		home.dispatchKeyEvent(back);
		assertFalse(home.isFinishing());
		Host.idle(1000);
		// This press follows the last one by 1000 ms, inside the window, and finishes the
		// activity.
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aJumpToAPageHomeDoesNotKnowShowsTheTimeline() throws Exception {
		// Host.start is used instead of Start.launch because the home is started below with a
		// hand-made intent.
		Host.start();
		PushInfo jump = new PushInfo();
		// The jump carries a PushParam left at its defaults.
		jump.setParam(new PushParam());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.setAction("action_smart_jump").putExtra("push_info", jump);
		HomeActivity home = (HomeActivity) Start.start(intent);
		assertTrue(shown(home) instanceof TimelineFragment);
		Start.firstPage(home);
	}

	@Test
	public void aTabRowTurnsAPagerOfFragmentsToAnotherTabAndBack() {
		// A bare FragmentActivity keeps the app's own start out of this test, so only the pager,
		// its adapter and the indicator take part.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// A pager that holds fragments needs a real id as their container; generateViewId gives
		// one that clashes with no layout id.
		pager.setId(View.generateViewId());
		pager.setAdapter(new HolderPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Blank fragments are enough, since only the page index is checked.
				return new Fragment();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		ViewPagerIndicator tabs = new ViewPagerIndicator(activity, null);
		View bar = new View(activity);
		// The indicator gets both the pager and the bar view; the bar is placed between the tabs
		// and the pager in the root below.
		tabs.setViewPager(pager, bar);
		for (int i = 0; i < 3; i++) {
			View tab = new View(activity);
			// Each tab is tagged with the page index it stands for, and its clicks go to the
			// indicator, which must turn them into a page change.
			tab.setTag(i);
			tab.setOnClickListener(tabs);
			// Zero width with weight 1 shares the row equally among the three tabs, each 40 px
			// high.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, 40, 1));
		}
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tabs);
		root.addView(bar);
		root.addView(pager);
		activity.setContentView(root);
		// Lets the first layout pass run so the views have sizes before any click.
		Host.idle(100);

		// The jump from page 0 to page 2 skips page 1; the 500 ms idle gives the pager's scroll
		// time to settle before the index is read.
		tabs.getChildAt(2).performClick();
		Host.idle(500);
		assertEquals(2, pager.getCurrentItem());
		tabs.getChildAt(0).performClick();
		Host.idle(500);
		assertEquals(0, pager.getCurrentItem());
	}
}
