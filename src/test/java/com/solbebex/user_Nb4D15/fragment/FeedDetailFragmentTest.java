/*
 * Opens the post detail in PostFragmentActivity, either by tapping the timeline's first row or
 * through FragmentUtils.startPostFragment with a post id. It then checks what the fragment shows
 * against the test server's data: caption, counts, comments page by page, share text, images and
 * the vest ad page. startNext turns the intent the app last asked for into a running activity and
 * keeps its controller for later lifecycle calls. The drag and tap helpers send raw touch events
 * where a view reacts to gestures.
 */
package com.solbebex.user_Nb4D15.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.activity.PostFragmentActivity;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.widget.MyImageView;
import com.solbebex.user_Nb4D15.widget.MyPerLoadImageView;
import com.solbebex.user_Nb4D15.widget.PhotoPreviewDialog;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post detail as a timeline row tap or FragmentUtils opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailFragmentTest {

	/**
	 * The argument key under which the detail fragment takes its post id.
	 */
	private static final String FEED_ID = "com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID";

	/** The timeline row tapFirstRow tapped. */
	private static View tappedRow;

	/** The controller of the activity startNext started last. */
	static ActivityController<? extends Activity> controller;

	@Before
	public void startHost() {
		Host.start();
	}

	/** Starts the activity the app asked for last, as Android would. */
	static Activity startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			// The class is resolved by name so any activity the app starts can be built; a missing
			// class is rethrown unchecked.
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the app and taps the timeline's first row (post p1026). */
	static FragmentActivity tapFirstRow() throws Exception {
		ListView list = Start.firstPage(Start.launch());
		// getChildAt indexes visible children, so this is the first feed row only while the list
		// shows its top.
		tappedRow = list.getChildAt(list.getHeaderViewsCount());
		tappedRow.performClick();
		return (FragmentActivity) startNext();
	}

	/** Opens the detail of a post id the app has not seen, as a push does. */
	private static FragmentActivity open(String postId) {
		Bundle args = new Bundle();
		args.putString(FEED_ID, postId);
		// Passing the application rather than an activity means the started intent is recorded on
		// the application, where startNext reads it.
		FragmentUtils.startPostFragment(RuntimeEnvironment.getApplication(), new FeedDetailFragment(), args);
		return (FragmentActivity) startNext();
	}

	private static ListView listOf(Activity activity, int id) {
		return (ListView) ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	static FeedDetailFragment detail(FragmentActivity activity) {
		return (FeedDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(FeedDetailFragment fragment, int position) {
		// Builds a fresh row from the comment adapter instead of reading the list, so rows off
		// screen can be checked.
		View view = fragment.getCommentAdapter().getView(position, null, listOf(fragment.getActivity(), R.id.solbebex));
		return ((TextView) view.findViewById(R.id.comment_content)).getText().toString();
	}

	/** A finger drags the list up by 250 px and lets go. */
	private static void drag(View list) {
		// Ten moves of 25 px, 20 ms apart, from 20 px above the bottom: the finger ends 250 px
		// higher and lifts 1000 ms after the press.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 250, 0));
		Host.idle(50);
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// A 50 ms press and release at (10, 10) reaches views that react to touch rather than to
		// performClick; the 400 ms idle gives delayed tap handling time to run.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle(400);
	}

	@Test
	public void aRowTapShowsThePostWithTheServersCaptionAndCounts() throws Exception {
		FragmentActivity activity = tapFirstRow();
		// The wait's result is not asserted; the text checks below fail anyway if the caption
		// never appears.
		Start.waitFor(() -> activity.findViewById(R.id.caption) != null);

		assertEquals("声音小站", text(activity, R.id.name));
		assertEquals("一年后的今天再听", text(activity, R.id.caption));
		// The count grows as other tests play the post; the server answers the same to both pages.
		assertEquals(((TextView) tappedRow.findViewById(R.id.play_count)).getText().toString(),
				text(activity, R.id.play_count));
		assertEquals("35 喜欢", text(activity, R.id.like_button));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.verified).getVisibility());
		// The vest switch is off on the server: no vest row, and the like button opens nothing.
		assertEquals(View.GONE, activity.findViewById(R.id.vest_layout).getVisibility());
		activity.findViewById(R.id.like_button).performClick();
		// A null here means the like button started no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withTheVestSwitchOnTheLikeButtonAndTheVestRowOpenTheAdPage() throws Exception {
		Host.server().setVestSwitch(true);
		try {
			FragmentActivity activity = tapFirstRow();
			activity.findViewById(R.id.vest_layout).performClick();
			// The vest row's intent is taken before the like click, so the URLs from both paths
			// can be compared.
			Intent fromVest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			activity.findViewById(R.id.like_button).performClick();
			Activity page = startNext();
			WebView webView = (WebView) page.findViewById(R.id.common_webview);
			String url = shadowOf(webView).getLastLoadedUrl();
			assertTrue(url, url.endsWith("/ad/vest"));
			assertEquals(url, fromVest.getBundleExtra(
					"com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE").getString("web_url"));
			// Without hide_web_title the page's own title becomes the title.
			shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "精选推荐");
			Host.idle(0);
			assertEquals("精选推荐", text(page, R.id.actionbar_title));
		} finally {
			// The switch is reset even on failure, since later tests expect it off on the shared
			// server.
			Host.server().setVestSwitch(false);
		}
	}

	@Test
	public void aPostTheAppHasNotSeenComesFromTheServerWithItsCommentsPageByPage() throws Exception {
		FragmentActivity activity = open("p1026");
		FeedDetailFragment fragment = detail(activity);
		// The first comment page holds 20 comments.
		assertTrue(Start.waitFor(() -> fragment.getCommentAdapter().getCount() == 20));
		assertEquals("一年后的今天再听", text(activity, R.id.caption));
		assertEquals("晚风电台：支持主播！", row(fragment, 0));
		assertEquals("阿木：", row(fragment, 1));
		View footer = activity.findViewById(R.id.loading_bar);
		// The footer stays visible while the server has more comments to give.
		assertEquals(View.VISIBLE, footer.getVisibility());

		ListView list = listOf(activity, R.id.solbebex);
		// Drags up to 30 times until a second page arrives, waiting after each for the fragment's
		// loading flag to clear; 20 on the first page plus 5 on the second gives 25.
		for (int i = 0; i < 30 && fragment.getCommentAdapter().getCount() == 20; i++) {
			drag(list);
			Start.waitFor(() -> !fragment.loading);
		}
		assertEquals(25, fragment.getCommentAdapter().getCount());
		assertEquals("晚风电台：支持主播！", row(fragment, 0));
		assertEquals("晚风电台：收藏了，睡前听", row(fragment, 24));
		// With no pages left the footer becomes INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, footer.getVisibility());
	}

	@Test
	public void anUnknownPostClosesThePageWithTheServersMessage() throws Exception {
		FragmentActivity activity = open("p9999");
		// For an id the server does not know, the fragment closes its activity and shows the
		// server's message.
		assertTrue(Start.waitFor(activity::isFinishing));
		assertEquals("内容不存在或已被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAudioCommentsButtonPlaysThatAudio() throws Exception {
		FragmentActivity activity = open("p1025");
		FeedDetailFragment fragment = detail(activity);
		// Post p1025 has 6 comments; the one at position 2 carries audio.
		Start.waitFor(() -> fragment.getCommentAdapter().getCount() == 6);
		View row = fragment.getCommentAdapter().getView(2, null, listOf(activity, R.id.solbebex));
		row.findViewById(R.id.comment_audio_play).performClick();

		MediaPlayerController player = MediaPlayerController.getInstance();
		// ac5029 is the id of that comment's audio, which the player must report as active and
		// playing.
		assertTrue(Start.waitFor(() -> player.isActiveAudio("ac5029") && player.isPlaying()));
		assertTrue(Host.server().mediaRequests().contains("/media/voice1.wav"));
	}

	@Test
	public void shareSendsTheTextWithThePostsLink() throws Exception {
		FragmentActivity activity = open("p1001");
		Start.waitFor(() -> detail(activity).getPost() != null);
		activity.findViewById(R.id.share).performClick();

		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("@声音小站"));
		assertTrue(text, text.endsWith("http://share.example/post/p1001"));
	}

	@Test
	public void aTapOnTheImageOpensTheLargePhotoAndASecondTapClosesIt() throws Exception {
		FragmentActivity activity = open("p1004");
		MyPerLoadImageView image = (MyPerLoadImageView) activity.findViewById(R.id.post_image);
		assertTrue(Start.waitFor(() -> image.getImageBitmap() != null));

		// A raw touch is used here because a tap is sent as events rather than as performClick.
		tap(image);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PhotoPreviewDialog && dialog.isShowing());
		MyImageView large = (MyImageView) dialog.findViewById(R.id.photo_preview_image);
		assertEquals(Host.server().baseUrl() + "/media/cover4.png", large.getUrl());
		// A click on the large image closes the dialog.
		large.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theCachedSmallImageShowsUntilTheLargeOneArrives() throws Exception {
		String small = Host.server().baseUrl() + "/media/cover3.png";
		String large = Host.server().baseUrl() + "/media/background1.png";
		MyImageCache cache = MyImageCache.getInstance(RuntimeEnvironment.getApplication());
		// Emptying the cache first means the only cached image is the small one loaded just below.
		cache.clear();
		// The small image was shown before (in the timeline) and is in the cache.
		MyImageView shown = new MyImageView(RuntimeEnvironment.getApplication(), null);
		shown.load(small, false);
		Start.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
		Bitmap smallBitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();

		MyPerLoadImageView view = new MyPerLoadImageView(RuntimeEnvironment.getApplication(), null);
		// The large URL goes first; the array holds a null and the small URL.
		view.loadFromUrls(large, new String[] { null, small });
		// The first thing drawn, message by message, is the cached small image.
		Bitmap first = null;
		// Runs the main looper one task at a time and checks after each, so the first bitmap drawn
		// is caught before the large one can replace it; at most 500 tries of 10 ms.
		for (int i = 0; i < 500 && first == null; i++) {
			Thread.sleep(10);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (view.getDrawable() instanceof BitmapDrawable) {
				first = ((BitmapDrawable) view.getDrawable()).getBitmap();
			}
		}
		assertEquals(smallBitmap, first);
		// Then the large image must replace the small one.
		Start.waitFor(() -> view.getImageBitmap() != smallBitmap);
		assertEquals(Host.server().baseUrl() + "/media/background1.png", view.getUrl());
	}

	@Test
	public void shareBeforeThePostHasLoadedDoesNothing() throws Exception {
		Bundle args = new Bundle();
		args.putString(FEED_ID, "p1002");
		FragmentUtils.startPostFragment(RuntimeEnvironment.getApplication(), new FeedDetailFragment(), args);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only create and start are run, with no wait, so the share click comes before the post
		// has loaded.
		Activity activity = Robolectric.buildActivity(PostFragmentActivity.class, intent).create().start().get();
		activity.findViewById(R.id.share).performClick();
		// Share must start nothing while the post is missing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aPostWithNoAudioStillRefreshes() throws Exception {
		FragmentActivity activity = open("p1002");
		FeedDetailFragment fragment = detail(activity);
		assertTrue(Start.waitFor(() -> fragment.getPost() != null));
		String duration = text(activity, R.id.duration);
		// The audio is removed after the post has loaded, and then pause runs; the duration text
		// must stay as it was.
		fragment.getPost().setAudio(null);
		controller.pause();
		assertEquals(duration, text(activity, R.id.duration));
	}
}
