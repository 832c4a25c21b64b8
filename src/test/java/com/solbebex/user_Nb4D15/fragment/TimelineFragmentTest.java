/*
 * Exercises the timeline fragment as the home activity hosts it. launch starts the app, finds the
 * fragment and its inner ListView, and waits for the first page. Each test then pages, reloads,
 * re-sorts, or taps rows or the banner, and checks the adapter, preferences, update sounds and
 * recorded intents. Some tests seed a timeline cache file before launching. Others point the
 * api_host preference at a local HttpServer to get empty answers. ids(), times() and row() read
 * the fields launch sets, so launch comes first.
 */
package com.solbebex.user_Nb4D15.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.activity.PostFragmentActivity;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.utils.GatherUtil;
import com.solbebex.user_Nb4D15.widget.AdViewPager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The home timeline as HomeActivity hosts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {

	/**
	 * Set by launch; the helpers and tests below read these three.
	 */
	private FragmentActivity home;
	private TimelineFragment fragment;
	private ListView list;

	/** Starts the app from its launcher and waits for the timeline's first page. */
	private void launch() throws Exception {
		// A person's first touch puts the window in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		home = (FragmentActivity) Start.launch();
		fragment = (TimelineFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
		// listView is the pull-to-refresh wrapper. Its refreshable view is the ListView, which
		// carries header rows.
		list = (ListView) fragment.listView.getRefreshableView();
		settle();
	}

	/** Waits until no request runs and the rows are in. */
	private void settle() throws Exception {
		// loading is the fragment's request flag. Settling needs it false and at least one row
		// before the short idle.
		Start.waitFor(() -> !fragment.loading && fragment.getTimelineAdapter().getCount() > 0);
		Host.idle(100);
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		// Post ids in adapter order, headers excluded.
		for (int i = 0; i < fragment.getTimelineAdapter().getCount(); i++) {
			ids.add(fragment.getTimelineAdapter().getFeed(i).getId());
		}
		return ids;
	}

	private List<Long> times() {
		List<Long> times = new ArrayList<Long>();
		for (int i = 0; i < fragment.getTimelineAdapter().getCount(); i++) {
			// Creation times in adapter order, used to check which way the list is sorted.
			times.add(fragment.getTimelineAdapter().getFeed(i).getPost().getCreateTime());
		}
		return times;
	}

	private static void swipeUp(View view) {
		// A synthetic upward drag. Down at 80% of the height, five moves each 12% higher and 10 ms
		// apart, and up at 20% (0.8 - 5 × 0.12), so the list scrolls toward its end.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() * 0.8f;
		float step = view.getHeight() * 0.12f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 5 * step, 0));
	}

	/** The row view of adapter position, scrolled into view. */
	private View row(int position) {
		// Adapter positions exclude headers, so the header count is added to select. The first
		// visible position is then subtracted to find the child. For example, position 3 with one
		// header and first visible 2 gives child 2.
		list.setSelection(position + list.getHeaderViewsCount());
		Host.idle(100);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String get(String url) throws Exception {
		// Blocking GET that returns the whole body as UTF-8 text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The server's first page in that order, cached as an earlier start left it. */
	private static File cachePage(boolean asc) throws Exception {
		Host.start();
		// Fetches page one in the given order from the host's server and writes it to
		// timeline_v2.json in the cache dir, so the next launch starts from that file.
		String page = get(Host.server().baseUrl() + "/api/v2/timeline/profile/post?count=20&user=Nb4D15&asc=" + asc);
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "timeline_v2.json");
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write(page.getBytes("UTF-8"));
		}
		return cache;
	}

	@Test
	public void theCachedPageIsReplacedByPageOneThenScrollingLoadsPageTwo() throws Exception {
		// A cache from an earlier start, in the other order.
		File cache = cachePage(true);

		launch();
		// The seeded cache is ascending. The wait ends once page one, newest first, has replaced
		// it: the first row is newer than the twentieth.
		Start.waitFor(() -> !fragment.loading && times().get(0) > times().get(19));
		assertEquals(20, fragment.getTimelineAdapter().getCount());
		assertTrue(times().get(0) > times().get(19));
		assertTrue(fragment.isNeedLoadMore());
		// Page one is the new cache.
		List<String> cached = new ArrayList<String>();
		// The cache file now holds page one, and its ids must equal the rows in order.
		for (Object feed : FeedInfo.loadFromFile(cache).getLooseListResponse().getList()) {
			cached.add(((FeedInfo) feed).getId());
		}
		assertEquals(ids(), cached);

		// Up to thirty swipes, stopping once the count leaves twenty. Page two must bring it to 26
		// with no repeated ids and end further loading.
		for (int i = 0; i < 30 && fragment.getTimelineAdapter().getCount() == 20; i++) {
			swipeUp(list);
			Host.idle(1000);
			Start.waitFor(() -> !fragment.loading);
		}
		assertEquals(26, fragment.getTimelineAdapter().getCount());
		assertEquals(26, new HashSet<String>(ids()).size());
		assertFalse(fragment.isNeedLoadMore());
	}

	@Test
	public void aSecondTapOnTheHomeTabReloadsPageOneOnceWithOneSound() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer created from here on is recorded, so the update sounds can be counted.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The cached first row is the last one seen: page one then brings nothing new.
		cachePage(false);
		launch();
		List<String> before = ids();
		// Launch plays one update sound. The second tap plays exactly one more, keeps the same
		// rows and leaves no refresh spinning.
		assertEquals(1, timelineSounds(players));

		home.findViewById(R.id.home_timeline).performClick();
		Host.idle(300);
		settle();

		assertEquals(before, ids());
		assertEquals(2, timelineSounds(players));
		assertFalse(fragment.listView.isRefreshing());
	}

	private static int timelineSounds(List<ShadowMediaPlayer> players) {
		int n = 0;
		for (ShadowMediaPlayer player : players) {
			// Only the fail and success update sounds count; other players are ignored.
			if (player.getSourceResId() == R.raw.timeline_update_fail || player.getSourceResId() == R.raw.timeline_update_success) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void anEmptyAnswerOrNoNetworkIsToldAndTheRowsStay() throws Exception {
		// Port 0 takes any free port. The handler answers 200 with length -1, which sends no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			launch();
			List<String> before = ids();
			// api_host is written after launch, so only the following requests go to the empty
			// server while the loaded rows stay.
			Preferences.from(home).preferences.edit()
					.putString("api_host", "http://127.0.0.1:" + empty.getAddress().getPort()).commit();

			home.findViewById(R.id.home_timeline).performClick();
			Host.idle(300);
			settle();
			assertEquals(home.getString(R.string.refresh_error), ShadowToast.getTextOfLatestToast());
			assertEquals(before, ids());
			assertFalse(fragment.listView.isRefreshing());

			// With no active network, the next tap shows the no-network toast. The rows stay and
			// no refresh spins.
			shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			home.findViewById(R.id.home_timeline).performClick();
			Host.idle(300);
			assertEquals(home.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
			assertFalse(fragment.listView.isRefreshing());
			assertEquals(before, ids());
		} finally {
			// The local server is stopped even when an assertion fails.
			empty.stop(0);
		}
	}

	@Test
	public void theSortChoiceReversesTheOrderAndIsSaved() throws Exception {
		launch();
		assertTrue(times().get(0) > times().get(1));

		// The first sort item empties the adapter at once. A fresh page then loads oldest first,
		// and the stored sort flag becomes true.
		home.findViewById(R.id.actionbar_show_view).findViewById(R.id.btn_left).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		assertEquals(0, fragment.getTimelineAdapter().getCount());
		settle();

		assertTrue(Preferences.getInstance(home).getTimelineSolf());
		assertEquals(20, fragment.getTimelineAdapter().getCount());
		for (int i = 1; i < 20; i++) {
			assertTrue(times().get(i - 1) < times().get(i));
		}
	}

	@Test
	public void theBannerShowsTheServersAdsWhenTheSwitchIsOn() throws Exception {
		Host.start();
		// The vest switch is set before launch so the first page comes with the banner.
		Host.server().setVestSwitch(true);
		launch();
		Start.waitFor(() -> fragment.adViewPager.getVisibility() == View.VISIBLE);
		AdViewPager pager = fragment.adViewPager;
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());

		// The banner moves on after about five seconds. A held finger keeps it on item 1 through
		// six seconds, and after release it returns to item 0.
		Host.idle(5100);
		assertEquals(1, pager.getCurrentItem());
		// A finger on the banner holds it.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Host.idle(6000);
		assertEquals(1, pager.getCurrentItem());
		t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle(5100);
		assertEquals(0, pager.getCurrentItem());

		t = SystemClock.uptimeMillis();
		// A tap on item 0 logs ad_1 through GatherUtil and opens the server's /ad/1 page as the
		// web_url of an arbitrary-fragment activity.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(GatherUtil.log.toJson().contains("ad_1"));
		assertEquals(Host.server().baseUrl() + "/ad/1", intent
				.getBundleExtra("com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE")
				.getString("web_url"));
	}

	@Test
	public void noBannerWhenTheSwitchIsOff() throws Exception {
		Host.start();
		Host.server().setVestSwitch(false);
		launch();
		// With the switch off no pager is built, and the list has a single header view.
		assertNull(fragment.adViewPager);
		assertEquals(1, list.getHeaderViewsCount());
	}

	@Test
	public void aRowTapOpensThatPost() throws Exception {
		launch();
		FeedInfo feed = fragment.getTimelineAdapter().getFeed(2);
		View row = row(2);
		// The row tells the audio's length (95 s) and how long ago it was posted.
		assertEquals("1'35\"", ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().matches("\\d+年前"));

		row.performClick();

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PostFragmentActivity.class.getName(), intent.getComponent().getClassName());
		// Extras are keyed by the activity's class name. The feed id must resolve through
		// FeedStore to the tapped post, the position must be 2, and auto-play must be off.
		Bundle args = intent.getBundleExtra(PostFragmentActivity.class.getName() + ".EXTRAS_BUNDLE");
		String key = args.getString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID");
		assertEquals(feed.getPost().getId(), FeedStore.getStore(home).findFeed(key).getPost().getId());
		assertEquals(2, args.getInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position"));
		assertFalse(args.getBoolean("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_AUTO_PLAYER"));
	}

	@Test
	public void playingAPostOpenedFromARowTakesTheRowsFromThereOnAsThePlayList() throws Exception {
		launch();
		List<String> ids = ids();

		row(3).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The detail activity is built from the recorded intent. Its play button fills the play
		// list, and running the started services lets the database copy be checked as well.
		FragmentActivity detail = Robolectric.buildActivity(PostFragmentActivity.class, intent).setup().get();
		Host.idle(500);
		detail.findViewById(R.id.play_button).performClick();
		Start.waitFor(() -> PlayListController.getInstance().getSize() > 0);
		Host.runStartedServices();

		// Opened from row 3 of a twenty-row page, the play list holds the seventeen rows from 3 to
		// 19 in order, both live and in the database.
		assertEquals(17, PlayListController.getInstance().getSize());
		for (int i = 0; i < 17; i++) {
			assertEquals(ids.get(3 + i), PlayListController.getInstance().getPlayInfo(i).getPostId());
		}
		assertEquals(17, MySqlLiteDataBase.getInstance(home).getPlaylist().size());
	}

	@Test
	public void theFirstPageSavesItsFirstIdAndAnEmptyPageIsNothingNew() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		launch();
		String first = ids().get(0);
		// After page one, the latest-feed-id preference holds its first row's id.
		assertEquals(first, Preferences.getInstance(home).getLatestFeedId());

		// A well-formed page with an empty list and no more to load. Served after launch, it must
		// leave the stored first id unchanged, and the last update sound must be the fail sound.
		byte[] page = "{\"response\":{\"timestamp\":1,\"feeds\":{\"list\":[],\"nextCursorId\":null,\"hasMore\":false}},\"meta\":{\"status\":200}}".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			Preferences.from(home).preferences.edit().putString("api_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
			home.findViewById(R.id.home_timeline).performClick();
			Host.idle(300);
			Start.waitFor(() -> !fragment.loading);
			Host.idle(100);
			assertEquals(first, Preferences.getInstance(home).getLatestFeedId());
			// Players other than the two update sounds are dropped, so the last entry is the
			// latest update sound.
			players.removeIf(player -> player.getSourceResId() != R.raw.timeline_update_fail && player.getSourceResId() != R.raw.timeline_update_success);
			assertEquals(R.raw.timeline_update_fail, players.get(players.size() - 1).getSourceResId());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLikesFeedGetsARow() throws Exception {
		launch();
		// A bare feed of the likes type, added as the last row. getView must still build a row for
		// it.
		FeedInfo likes = new FeedInfo();
		likes.setType(FeedInfo.FeedType.FeedTypeLikes.getValue());
		fragment.getTimelineAdapter().addItems(Collections.singletonList(likes));
		assertNotNull(fragment.getTimelineAdapter().getView(fragment.getTimelineAdapter().getCount() - 1, null, list));
	}
}
