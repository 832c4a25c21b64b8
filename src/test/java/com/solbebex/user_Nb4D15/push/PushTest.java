/*
 * Feeds push payloads straight into MyPushMsgReceiverBaidu.onReceive and checks what comes out:
 * the posted notification, the screen its tap opens, and the version filter. deliver builds the
 * push intent; its "version" entry is a pattern that the app's version has to match for the push
 * to take effect. tap clears every notification, delivers a push that matches, runs the main
 * looper, checks the one notice's title, text and icon, then starts the notice's saved intent the
 * way a tap would and returns the fragment in the main container. The other tests cover a version
 * that does not match, the ids of pushes that arrive back to back, a cache-clearing push that
 * posts no notice, and a pushed post screen that is recreated.
 */
package com.solbebex.user_Nb4D15.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.activity.HomeActivity;
import com.solbebex.user_Nb4D15.activity.PostFragmentActivity;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.fragment.CommonWebviewFragment;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.fragment.PlayListFragment;
import com.solbebex.user_Nb4D15.fragment.SettingFragment;
import com.solbebex.user_Nb4D15.fragment.TimelineFragment;
import com.solbebex.user_Nb4D15.utils.FileUtils;
import com.solbebex.user_Nb4D15.widget.MyImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push messages as the push SDK delivers them: the notice, where its tap leads, the version filter. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * All tests read the posted notices through this manager's shadow.
	 */
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The app's version is 2.3.1: its pushes name "2.3". */
	private void deliver(String type, String page, String appmsg, String version) {
		// The receiver is called directly instead of through a broadcast, so it runs on the test
		// thread; the intent only has to carry the action and the "message_string" extra.
		Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		// The alert text is type + page, which becomes the notice text: for example "GotoPage" and
		// "11" give "GotoPage11"; appmsg carries the route's argument, such as a feed id or a URL.
		intent.putExtra("message_string", "{'type':'" + type + "','aps':{'alert':'" + type + page + "'},"
				+ "'param':{'appmsg':'" + appmsg + "','apptitle':'" + page + "'},'version':['" + version + "']}");
		new MyPushMsgReceiverBaidu().onReceive(app, intent);
	}

	/** Posts the push, checks its notice and opens the notice's screen as a tap would. */
	private Fragment tap(String type, String page, String appmsg) throws Exception {
		// Clearing first makes the size check below count only the notice from this push.
		notifications.cancelAll();
		deliver(type, page, appmsg, "^2.3$");
		// Runs the work the receiver posted to the main looper, so the notice exists before it is
		// checked.
		Host.idle(0);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notice = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notice).getContentTitle());
		assertEquals(type + page, shadowOf(notice).getContentText());
		assertEquals(R.drawable.papa_icon, notice.getSmallIcon().getResId());
		// The notice's PendingIntent holds the intent a tap would start; starting it directly
		// opens the same screen.
		FragmentActivity activity = (FragmentActivity) Start.start(shadowOf(notice.contentIntent).getSavedIntent());
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	@Test
	public void eachRouteOpensItsScreen() throws Exception {
		Host.start();
		// Page 11 with appmsg "p1001" opens the post screen, and the post screen receives "p1001"
		// as its feed id argument.
		Fragment post = tap("GotoPage", "11", "p1001");
		assertTrue(post instanceof FeedDetailFragment);
		assertEquals("p1001", post.getArguments().getString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID"));
		assertTrue(tap("Timeline", "", "") instanceof TimelineFragment);
		assertTrue(tap("GotoPage", "12", "") instanceof SettingFragment);
		assertTrue(tap("GotoPage", "23", "") instanceof PlayListFragment);
		// Page 16 uses appmsg as the address to load, and it comes back as the fragment's
		// "web_url" argument.
		String page = Host.server().baseUrl() + "/ad/1";
		Fragment web = tap("GotoPage", "16", page);
		assertTrue(web instanceof CommonWebviewFragment);
		assertEquals(page, web.getArguments().getString("web_url"));
		assertTrue(tap("GotoPage", "100000", "") instanceof OfflineFragment);
	}

	@Test
	public void aPushForAnotherVersionPostsNoNotice() {
		// "^2.4$" does not match the app's 2.3 version, so the push is dropped and no notice is
		// posted.
		deliver("Timeline", "", "", "^2.4$");
		Host.idle(0);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void twoPushesInARowKeepTheirOwnTexts() {
		deliver("Like", "", "", "^2.3$");
		deliver("Comment", "", "", "^2.3$");
		Host.idle(0);
		// Each push gets its own notification id (1, then 2), so the second push does not replace
		// the first one's text.
		assertEquals("Like", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
		assertEquals("Comment", shadowOf(shadowOf(notifications).getNotification(2)).getContentText());
	}

	@Test
	public void aClearCachePushEmptiesTheImageCache() throws Exception {
		Host.start();
		final String url = Host.server().baseUrl() + "/media/cover1.png";
		// Loading a URL from the local server puts its bitmap in the image cache; waitFor waits
		// for the background load to finish.
		new MyImageView(app, null).load(url, false);
		assertTrue(Start.waitFor(() -> MyImageCache.getInstance(app).getCachedBitmap(new String[] { url }) != null));

		deliver("ClearCache", "", "", "^2.3$");
		// The clear-cache push does its work in a started service, and runStartedServices runs
		// that service so the checks below see the result.
		Host.runStartedServices();

		assertNull(MyImageCache.getInstance(app).getCachedBitmap(new String[] { url }));
		// Both the in-memory cache and the files in the cache folder are gone, and this kind of
		// push posts no notice.
		assertEquals(0, new File(FileUtils.getImageCachePath(app)).list().length);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void aPostFromAPushKeepsItsPageWhenRecreated() throws Exception {
		Host.start();
		notifications.cancelAll();
		deliver("GotoPage", "11", "p1001", "^2.3$");
		Host.idle(0);
		Intent intent = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ActivityController<PostFragmentActivity> post = Robolectric.buildActivity(PostFragmentActivity.class, intent).setup();
		// A marker put into the fragment's arguments shows below whether the fragment after
		// recreation got the same arguments back.
		post.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getArguments()
				.putBoolean("restored", true);

		post.recreate();
		assertTrue(post.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getArguments()
				.getBoolean("restored"));
		// Leaving still leads home, as before the recreation.
		shadowOf(app).clearNextStartedActivities();
		post.get().finish();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
