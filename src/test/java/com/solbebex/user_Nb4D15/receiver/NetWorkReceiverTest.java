/*
 * Tests the network receiver with helpers from OfflineDownloadTest: serverFeed builds a feed from
 * the local server, network switches the connection type and notifies the app, and worker returns
 * the running download thread or null. A feed saved in the offline database waits in the queue
 * until the connection changes. The test then watches the feed's stored state, which reaches 3
 * once the download has finished. In the mobile-data test, the test holds the database's lock so
 * the download cannot finish before the switch to mobile data stops it.
 */
package com.solbebex.user_Nb4D15.receiver;

import static com.solbebex.user_Nb4D15.audio.OfflineDownloadTest.network;
import static com.solbebex.user_Nb4D15.audio.OfflineDownloadTest.serverFeed;
import static com.solbebex.user_Nb4D15.audio.OfflineDownloadTest.worker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.activity.GotoPageFragmentActivity;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.push.GotoPageName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The manifest's network receiver: Wi-Fi runs the queue, mobile data stops it with a notice (no network cancels: OfflineDownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The test reads and writes through the same database instance the download code uses, and it
	 * locks this instance in the second test.
	 */
	private final MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(app);

	@Test
	public void wifiStartsTheQueuedDownloads() throws Exception {
		Host.start();
		FeedInfo feed = serverFeed("p1006", null);
		// Saving the feed is what puts it in the download queue.
		assertTrue(db.saveFeed(feed));

		network(ConnectivityManager.TYPE_WIFI);

		// Waits for the stored state to reach 3; the check after it confirms that the audio file
		// was written.
		assertTrue(Start.waitFor(() -> state(feed) == 3));
		assertTrue(AudioUtils.getDownloadedFile(feed.getPost().getAudio().getUrl()).exists());
	}

	@Test
	public void mobileDataStopsTheQueueWithANoticeInTheBackgroundAndTheDialogInTheForeground() throws Exception {
		Host.start();
		FeedInfo feed = serverFeed("p1008", null);
		assertTrue(db.saveFeed(feed));
		// While the test holds the database's lock, the worker blocks at its next synchronized
		// database call, so it is still running when mobile data arrives.
		synchronized (db) {
			network(ConnectivityManager.TYPE_WIFI);
			// The BLOCKED state shows the worker is waiting on the test's lock before the network
			// changes.
			assertTrue(Start.waitFor(() -> worker() != null && worker().getState() == Thread.State.BLOCKED));
			network(ConnectivityManager.TYPE_MOBILE);
		}
		// After the lock is released the worker ends without finishing, so the state never reaches
		// 3.
		assertTrue(Start.waitFor(() -> worker() == null));
		assertNotEquals(3, state(feed));

		// In the background: a notification that opens the offline list.
		NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
		// The notice is posted under the id of the OffLine page.
		Notification notice = shadowOf(manager).getNotification(GotoPageName.OffLine.getValue());
		assertEquals(app.getString(R.string.net_change_to_flow),
				shadowOf(notice).getContentText().toString());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		FragmentActivity list = (FragmentActivity) Robolectric.buildActivity(GotoPageFragmentActivity.class, open).setup().get();
		// Running the main looper for a short time lets the activity place its fragment before the
		// container is checked.
		Host.idle(200);
		assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof OfflineFragment);

		// In the foreground: the confirm dialog; continue runs the queue on mobile data.
		network(ConnectivityManager.TYPE_MOBILE);
		// The dialog from the second mobile switch is the latest dialog shown, and its title
		// identifies it as the offline confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.offline_note_title),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// Pressing the positive button lets the queue go on over mobile data, so the download
		// finishes and the state reaches 3.
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(Start.waitFor(() -> state(feed) == 3));
	}

	private int state(FeedInfo feed) {
		// The offline record is keyed by the audio's id, not the post's id.
		return db.getOfflineInfo(feed.getPost().getAudio().getId()).getState();
	}
}
