/*
 * Launches the home activity, switches to the settings tab and drives its items: clearing caches
 * through a confirm dialog and a loading dialog, the play-mode and offline-mode pickers, items
 * that start web or feedback screens, the market link and the version label. Started activities
 * are only recorded, so tapAndOpen launches the next recorded intent through Start.start and reads
 * the fragment in its main_fragment_container. openSettings sets the home field and must run first
 * in each test.
 */
package com.solbebex.user_Nb4D15.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.model.OfflineListMode;
import com.solbebex.user_Nb4D15.model.PlayListMode;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.utils.LoadingDialog;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab of the home screen: each item and what it gives. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	/**
	 * Application of the running test, used for strings, cache folders, the package manager and
	 * recorded intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openSettings and reused to switch tabs.
	 */
	private FragmentActivity home;

	/** Starts the app and taps the settings tab. */
	private View openSettings() throws Exception {
		home = (FragmentActivity) Start.launch();
		// The home_my button selects the settings tab. The fragment in the main container must
		// then be a SettingFragment.
		home.findViewById(R.id.home_my).performClick();
		Host.idle(100);
		Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
		assertTrue(fragment instanceof SettingFragment);
		return fragment.getView();
	}

	private static void choose(int position) {
		// The latest dialog must be the picker an item just opened, or findViewById on a missing
		// dialog throws.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		list.performItemClick(null, position, position);
		Host.idle(100);
	}

	/** Taps an item and starts the activity it asks for, as Android would; returns its fragment. */
	private Fragment tapAndOpen(View settings, int id) throws Exception {
		settings.findViewById(id).performClick();
		// Robolectric only records the intent, so it is launched by hand. If the item started
		// nothing, the next intent is null.
		FragmentActivity activity = (FragmentActivity) Start.start(shadowOf(app).getNextStartedActivity());
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	@Test
	public void clearingTheCacheEmptiesTheAudioImageAndInternalCaches() throws Exception {
		View settings = openSettings();
		// The timeline has put its images into the image cache (memory and disk).
		final MyImageCache cache = MyImageCache.getInstance(app);
		// The key is the mid-size image of the first stored post, held in the one-element array
		// form getCachedBitmap takes. The wait makes sure the timeline cached it before the clear.
		final String[] image = { FeedStore.getStore(app).findFeed(Preferences.from(app).getFirstPostId()).getPost().getImageMid() };
		assertTrue(Start.waitFor(() -> cache.getCachedBitmap(image) != null));
		// One file goes under the external cache's audios folder and one into the internal cache
		// dir, so both folders' clearing is checked.
		File audio = new File(Utils.getExternalCacheDir(app), "audios/a.wav");
		audio.getParentFile().mkdirs();
		assertTrue(audio.createNewFile());
		File internal = new File(app.getCacheDir(), "other");
		assertTrue(internal.createNewFile());

		settings.findViewById(R.id.clear_cache_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		// The loading dialog shows right after confirming and closes when clearing is done. The
		// file and cache checks rely on that wait.
		assertTrue(LoadingDialog.isShow());
		assertTrue(Start.waitFor(() -> !LoadingDialog.isShow()));

		assertFalse(audio.exists());
		assertFalse(internal.exists());
		assertNull(cache.getCachedBitmap(image));
	}

	@Test
	public void theModeDialogsSaveTheModeAndHandItOn() throws Exception {
		View settings = openSettings();
		settings.findViewById(R.id.pm_item).performClick();
		// Choice 0 of the play-mode picker is cycle. The label, the stored preference and the live
		// play list controller must all follow.
		choose(0);
		assertEquals(app.getString(R.string.cycle), ((TextView) settings.findViewById(R.id.pm_text)).getText());
		assertEquals(PlayListMode.MODE_CYCLE, Preferences.from(app).getPlayMode());
		assertEquals(PlayListMode.MODE_CYCLE, PlayListController.getInstance().getPlayListMode());

		settings.findViewById(R.id.om_item).performClick();
		// Choice 2 of the offline-mode picker stores the close mode.
		choose(2);
		assertEquals(OfflineListMode.MODE_CLOSE, Preferences.from(app).getOfflineMode());

		// The tab shown again reads the stored modes.
		home.findViewById(R.id.home_timeline).performClick();
		home.findViewById(R.id.home_my).performClick();
		Host.idle(100);
		// The fragment and its view are looked up again after the tab switch rather than reusing
		// the old view.
		settings = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
		assertEquals(app.getString(R.string.cycle), ((TextView) settings.findViewById(R.id.pm_text)).getText());
		assertEquals(app.getString(R.string.offline_mode_close), ((TextView) settings.findViewById(R.id.om_text)).getText());
	}

	@Test
	public void theItemsOpenTheirPages() throws Exception {
		View settings = openSettings();
		// Web pages are expected under this base. The recommend url adds forceApp, then the
		// version name and channel after an encoded colon.
		String base = "http://service.example";

		assertTrue(tapAndOpen(settings, R.id.feedback_item) instanceof FeedBackFragment);
		Fragment recommend = tapAndOpen(settings, R.id.recommend_item);
		assertTrue(recommend instanceof CommonWebviewFragment);
		assertEquals(base + "/app/recommend?forceApp=true&appVersion=Android%3A" + Utils.getVersionName() + "."
				+ Utils.getChannel(), recommend.getArguments().getString("web_url"));
		Fragment faq = tapAndOpen(settings, R.id.tag_verify_faq);
		assertEquals(base + "/user/verify/faq", faq.getArguments().getString("web_url"));

		// No market app: a toast says so; with one, the app's market page is opened.
		shadowOf(app).checkActivities(true);
		settings.findViewById(R.id.rate_item).performClick();
		assertEquals(app.getString(R.string.cannot_find_market), ShadowToast.getTextOfLatestToast());
		// A resolver registered for exactly this package's market details url lets the second tap
		// start it.
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.getPackageName()));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "market";
		info.activityInfo.name = "market.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, info);
		settings.findViewById(R.id.rate_item).performClick();
		assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

		// A double tap on the version shows the whole version label.
		View version = settings.findViewById(R.id.setting_version);
		// Two taps 150 ms apart, each a down and an up 50 ms later, form a double tap. The long
		// idle afterwards lets delayed tap handling finish before the label is read.
		long now = SystemClock.uptimeMillis();
		for (long down : new long[] { now, now + 150 }) {
			version.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
			version.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			Host.idle(150);
		}
		Host.idle(1000);
		// The full label is the version label, then in parentheses the current-version string,
		// version name, update version and channel.
		assertEquals(app.getString(R.string.version_label) + " (" + app.getString(R.string.current_version) + " "
				+ Utils.getVersionName() + Utils.getUpdateVersion() + Utils.getChannel() + ")",
				((TextView) version).getText().toString());
	}
}
