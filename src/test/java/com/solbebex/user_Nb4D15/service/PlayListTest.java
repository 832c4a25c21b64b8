/*
 * Checks the play list that playing a post from its detail builds: it moves on when a post ends,
 * it holds the same posts after its controller singleton is dropped, and a row of its screen plays
 * that post and shows it in the detail. Each test starts from PlaybackTest.newProcess and drives
 * the app through that class's helpers (timeline, row, openDetail, startNext, find, playing).
 * onWifi makes the connectivity service report a Wi-Fi connection. queue reads the controller's
 * list as post ids, in list order.
 */
package com.solbebex.user_Nb4D15.service;

import static com.solbebex.user_Nb4D15.service.PlaybackTest.find;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.openDetail;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.playing;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.row;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.startNext;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The play list a detail opened from the timeline builds: advance, restore, its screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

	@Before
	public void setUp() throws Exception {
		// Drops PlayListController's singleton and resets its position, so no player or list is
		// carried over from the previous test's Application.
		PlaybackTest.newProcess();
	}

	/**
	 * Sets a connected Wi-Fi network as the active one through the Robolectric shadow; only the
	 * end-of-post test calls it, before it starts playing.
	 */
	static void onWifi() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Each entry of getPlayList is cast to PlayAudioInfo; a list of any other type would fail here
	 * with a ClassCastException.
	 */
	static List<String> queue() {
		List<String> ids = new ArrayList<String>();
		for (Object info : PlayListController.getInstance().getPlayList()) {
			ids.add(((PlayAudioInfo) info).getPostId());
		}
		return ids;
	}

	@Test
	public void theEndOfAPostPlaysTheNextOne() throws Exception {
		onWifi();
		// The "5\"" row is the short post; playing it from its detail builds the list and starts
		// a1026.
		View decor = openDetail(row(timeline(), "5\"")).getWindow().getDecorView();
		find(decor, R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1026"));

		// 5 s of idle lets the short post reach its end, so the controller moves on to a1025.
		Host.idle(5000);
		Start.waitFor(() -> playing("a1025"));

		assertTrue(playing("a1025"));
		// Position 1 is the second entry, after a1026 at position 0.
		assertEquals(1, PlayListController.getInstance().getCurrentPosition());
	}

	@Test
	public void thePlayListSurvivesARestartOfItsController() throws Exception {
		View decor = openDetail(row(timeline(), "5\"")).getWindow().getDecorView();
		find(decor, R.id.play_button).performClick();
		// The ids are read right after the click, before the started services run.
		List<String> queued = queue();
		Host.runStartedServices();

		// Only the instance field is cleared, so getInstance creates a new controller and its
		// services run again.
		PlaybackTest.clear(PlayListController.class, "instance", null);
		PlayListController.getInstance();
		Host.runStartedServices();

		// The same posts; their order is the offline list's sort setting (MySqlLiteDataBase.getPlaylist).
		assertEquals(20, queued.size());
		// Compared as sets, because the order of the rebuilt list can differ from the first.
		assertEquals(new TreeSet<String>(queued), new TreeSet<String>(queue()));
	}

	@Test
	public void aRowOfThePlayListScreenPlaysItsPostAndOpensIt() throws Exception {
		// The detail is started through startNext and not openDetail, so its ActivityController is
		// kept for the newIntent call below.
		row(timeline(), "5\"").performClick();
		ActivityController<? extends Activity> detail = startNext();
		View decor = detail.get().getWindow().getDecorView();
		find(decor, R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1026"));
		// The playlist button asks for the play list screen, which startNext then starts.
		find(decor, R.id.playlist).performClick();
		ListView rows = (ListView) find(startNext().get().getWindow().getDecorView(), ListView.class);

		// Child 2 is the third shown row, whose post is expected to have audio a1024 and id p1024.
		rows.getChildAt(2).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The row's click asks for a detail; the intent goes to the detail already open, so the
		// fragment checked below belongs to that same activity.
		detail.newIntent(intent);
		Start.waitFor(() -> playing("a1024"));

		assertTrue(playing("a1024"));
		assertEquals("p1024", ((FeedDetailFragment) ((FragmentActivity) detail.get()).getSupportFragmentManager()
				.findFragmentById(R.id.main_fragment_container)).getPost().getId());
	}
}
