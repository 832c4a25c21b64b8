/*
 * Tests the vest switch that the test server reports, the statistics uploaded when the app leaves
 * the screen, the crash handler, the home-screen shortcut on the first run, and media time totals
 * under a locale that writes a decimal comma. handedOn is static and filled by a default
 * uncaught-exception handler set once, before any test, so that the app's handler, set when each
 * test's Application starts, finds it already there. The crash test checks that the crash reaches
 * handedOn and that a crash_ file is written. Each test works on the test's own Application and
 * reads what it sent or started through Robolectric shadows.
 */
package com.solbebex.user_Nb4D15.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.activity.HomeActivity;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.utils.GatherUtil;
import com.solbebex.user_Nb4D15.widget.AdViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's vest switch and the gathered statistics. */
@RunWith(RobolectricTestRunner.class)
public class VestAndStatsTest {
	private static final List<Throwable> handedOn = new ArrayList<Throwable>();
	private final Application app = RuntimeEnvironment.getApplication();

	/** The platform's handler, in place before the app starts, as on a device. */
	@BeforeClass
	public static void platformCrashHandler() {
		// Set before any test's Application is created, so the app's handler installed at startup
		// comes after it.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> handedOn.add(crash));
	}

	@Test
	public void theVestSwitchShowsTheEntryAndOpensTheAdPageOnceADay() throws Exception {
		// The server is told to report the vest switch as on before the app launches.
		Host.start().setVestSwitch(true);
		Activity home = Start.launch();
		assertEquals(View.VISIBLE, home.findViewById(R.id.updateImageView).getVisibility());

		// A minute of idle lets the delayed opening of the ad page happen.
		Host.idle(60 * 1000);
		Intent ad = shadowOf(app).getNextStartedActivity();
		// The page's URL is read from the extras bundle under its full key and the "web_url"
		// entry.
		assertEquals("http://service.example/ad/vest", ad.getBundleExtra(
				"com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE").getString("web_url"));

		// The home screen opened again the same day does not open it again.
		Start.firstPage(Robolectric.buildActivity(HomeActivity.class).setup().get());
		// The same wait with a second home screen starts nothing: the page opens only once that
		// day.
		Host.idle(60 * 1000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aTappedAdsStatisticIsUploadedWhenTheAppLeavesTheScreen() throws Exception {
		// The ad banner shows with the vest switch on.
		Host.start().setVestSwitch(true);
		Activity home = Start.launch();
		final AdViewPager ads = (AdViewPager) home.findViewById(R.id.adPagerView);
		assertTrue(Start.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0));
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a tap on the banner.
		ads.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ads.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// And a timeline row.
		ListView list = Start.firstPage(home);
		// The first feed after the list headers; its post's statistics string is expected in the
		// upload.
		FeedInfo feed = (FeedInfo) list.getItemAtPosition(list.getHeaderViewsCount());
		// The adapter position minus the first visible position gives that row's child index,
		// whatever the list's scroll.
		list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();

		// The person leaves the app: its process is no longer in the foreground.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		// A cached importance makes the process appear not to be in the foreground.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		// Pausing and stopping home is what leads the app to upload.
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnStop(home);

		assertTrue(Start.waitFor(() -> !Host.server().gatherUploads().isEmpty()));
		// The ad tap comes first in the statistics, then the row's post.
		assertTrue(Host.server().gatherUploads().get(0).contains(
				"\"statistics\":[\"ad_1\",\"" + feed.getPost().getStatistics() + "\"]"));
	}

	@Test
	public void aCrashIsSavedAndHandedOn() throws Exception {
		final IllegalStateException crash = new IllegalStateException("crash in a worker");
		Thread worker = new Thread(() -> {
			throw crash;
		});
		worker.start();
		// The uncaught exception's handler runs on the worker before it ends, so after join the
		// crash has been handled.
		worker.join();

		// Exactly this crash and no other reached the platform handler.
		assertEquals(Collections.singletonList(crash), handedOn);
		// The saved report is a file whose name starts with crash_ in the app's files directory.
		File[] reports = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash_"));
		assertTrue(reports.length > 0);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("crash in a worker"));
	}

	@Test
	public void theShortcutIsAddedOnTheFirstRunOnly() {
		// Creating the test's Application already sent one install-shortcut broadcast.
		assertEquals(1, shortcuts());
		// The app started again: the first run is over.
		app.onCreate();
		assertEquals(1, shortcuts());
	}

	/**
	 * Counts the broadcasts the Application sent with the launcher's install-shortcut action.
	 */
	private int shortcuts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void mediaTimesAddUpWhereTheLocaleWritesADecimalComma() {
		Locale locale = Locale.getDefault();
		// German formats decimals with a comma, while the JSON is expected to hold "2.50" with a
		// dot.
		Locale.setDefault(Locale.GERMANY);
		try {
			// A null log makes only the two events below count.
			GatherUtil.log = null;
			// Two events of 1250 each add up to 2500, expected as "2.50".
			GatherUtil.recordMediaEvent(100, 1250, null);
			GatherUtil.recordMediaEvent(100, 1250, null);
			assertTrue(GatherUtil.log.toJson(), GatherUtil.log.toJson().contains("\"totalTimeSpent\":\"2.50\""));
		} finally {
			// Restored in finally, so a failed check leaves neither the locale nor the log changed
			// for other tests.
			Locale.setDefault(locale);
			GatherUtil.log = null;
		}
	}
}
