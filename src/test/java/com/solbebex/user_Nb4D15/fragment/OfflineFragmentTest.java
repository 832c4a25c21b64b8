/*
 * Drives the offline list screen under Robolectric. Feeds built by serverFeed are saved into the
 * app database. The list is opened as an arbitrary-fragment activity, and its rows, action-bar
 * menu and dialogs are clicked while the database, downloaded files, progress store and play list
 * are checked. The class keeps its own stack of activity controllers, so startNext and back must
 * pair the way screens open and close. Tests run in name order.
 */
package com.solbebex.user_Nb4D15.fragment;

import static com.solbebex.user_Nb4D15.audio.OfflineDownloadTest.serverFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.adapter.OfflineListAdapter;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The offline list: its pages, order and menu; its rows' status icon, play and delete. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OfflineFragmentTest {

	/**
	 * The Robolectric application of the running test. Database, preference, string and
	 * recorded-intent lookups all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of the activities this test built, oldest first, so the last entry is the screen
	 * on top. startNext pushes and back pops.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** Back from the top screen to the one below it. */
	private void back() {
		// Pops the top controller and tears it down in lifecycle order. The stack needs at least
		// two entries, or this or the next line throws.
		started.remove(started.size() - 1).pause().stop().destroy();
		// The screen beneath is restarted and resumed rather than rebuilt, as when the user
		// returns to it.
		started.get(started.size() - 1).restart().resume();
		Host.idle(200);
	}

	@Test
	public void theListPagesInTheSavedOrderAndItsMenuSortsAndClears() throws Exception {
		Host.start();
		List<String> captions = new ArrayList<String>();
		// Twenty-one saved feeds with ids p1001 to p1021 (the %02d pads the number). That is one
		// more than the twenty rows the list first shows, so a second page is needed.
		for (int i = 1; i <= 21; i++) {
			FeedInfo feed = serverFeed(String.format("p10%02d", i), null);
			assertTrue(MySqlLiteDataBase.getInstance(app).saveFeed(feed));
			captions.add(feed.getPost().getCaption());
		}
		Activity offline = openList();
		ListView list = list(offline);

		// Only the first twenty captions show before paging. captions() keeps only the saved
		// captions, so other rows don't count.
		assertEquals(captions.subList(0, 20), captions(list, captions));
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		Host.idle(200);
		assertEquals(captions, captions(list, captions));

		// Menu item 0 flips the order. The list is compared with the reversed captions only as far
		// as it shows them, and the stored ascending flag must now be false.
		menu(offline, 0);
		Collections.reverse(captions);
		List<String> shown = captions(list, captions);
		assertEquals(captions.subList(0, shown.size()), shown);
		assertFalse(Preferences.getInstance(app).getOfflineSoftIsAsc());

		// Menu item 3 opens a confirm dialog titled with the clear-cache warning. Confirming
		// empties the adapter and shows the empty tip. The offline audio folder's removal is
		// waited for rather than asserted at once.
		menu(offline, 3);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.warning_clear_cache),
				((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
		confirm.findViewById(R.id.dialog_button_positive).performClick();
		Host.idle(200);
		assertEquals(0, adapter(list).getCount());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.txt_empty_tip).getVisibility());
		assertTrue(Start.waitFor(() -> !AudioUtils.getOfflineAudioParentDir().exists()));
	}

	@Test
	public void aRowIsPausedResumedPlayedFromItsFileAndDeleted() throws Exception {
		Host.start();
		// Two saved feeds. Which one lands in the first row depends on the list order, so the feed
		// under test is picked from what that row shows.
		FeedInfo[] feeds = { serverFeed("p1022", null), serverFeed("p1023", null) };
		MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(app);
		for (FeedInfo feed : feeds) {
			assertTrue(db.saveFeed(feed));
		}
		Activity offline = openList();
		ListView list = list(offline);
		View row = list.getChildAt(0);
		// The feed whose caption the first row's offline_audio_size view shows is the one used
		// from here on.
		FeedInfo feed = feeds[0].getPost().getCaption().equals(text(row, R.id.offline_audio_size)) ? feeds[0] : feeds[1];
		AudioInfo audio = feed.getPost().getAudio();

		// The status icon pauses the queued row, and resumes it: the row follows the download to its end.
		row.findViewById(R.id.offline_audio_status_img).performClick();
		Host.idle(20);
		// After the pause the stored state is 2, and the row's offline_audio_durartion view shows
		// the offline_list_delete_status string.
		assertEquals(2, db.getOfflineInfo(audio.getId()).getState());
		assertEquals(app.getString(R.string.offline_list_delete_status), text(list.getChildAt(0), R.id.offline_audio_durartion));
		list.getChildAt(0).findViewById(R.id.offline_audio_status_img).performClick();
		// The second click resumes. Both feeds are checked by audio id, not by row, and both must
		// reach stored state 3 before the icon is checked.
		assertTrue(Start.waitFor(() -> db.getOfflineInfo(feeds[0].getPost().getAudio().getId()).getState() == 3
				&& db.getOfflineInfo(feeds[1].getPost().getAudio().getId()).getState() == 3));
		Host.idle(20);
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.offline_audio_status_img).getVisibility());

		// A tap opens the post; playing it plays the downloaded file, then the rest of the list.
		list.getChildAt(0).findViewById(R.id.id_list_item_scroll_left_container).performClick();
		// The tapped row starts the detail activity. startNext builds it on top of the stack so
		// back can return to the list.
		Activity detail = startNext();
		detail.findViewById(R.id.play_button).performClick();
		Host.idle(500);
		MediaPlayerController player = MediaPlayerController.fromContext(app);
		// The player's active file must be the downloaded file for the audio's url. The play list
		// holds both offline rows, with the tapped one first.
		assertEquals(AudioUtils.getDownloadedFile(audio.getUrl()).getPath(), player.getActiveAudioInfo().getFilePath());
		assertEquals(2, PlayListController.getInstance().getPlayList().size());
		assertEquals(audio.getId(), ((PlayAudioInfo) PlayListController.getInstance().getPlayList().get(0)).getAudioInfo().getId());

		back();

		// Edit mode marks every row; deleting the playing one drops its files, position and play list entry.
		offline.findViewById(R.id.actionbar_custom_view).findViewById(R.id.btn_left).performClick();
		Host.idle(20);
		for (int i = 0; i < adapter(list).getCount(); i++) {
			assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.offline_audio_delete_container).getVisibility());
		}
		// Playback stored a position above zero. Deleting the row resets it to -1 and removes the
		// offline record, the downloaded file and the saved feed, all checked right after the
		// click.
		assertTrue(AudioProgressStore.getInstance().getSavedPosition(audio.getId()) > 0);
		list.getChildAt(0).findViewById(R.id.offline_audio_delete_container).performClick();
		assertEquals(-1, AudioProgressStore.getInstance().getSavedPosition(audio.getId()));
		assertNull(db.getOfflineInfo(audio.getId()));
		assertFalse(AudioUtils.getDownloadedFile(audio.getUrl()).exists());
		assertNull(db.readOfflineFeed(feed.getPost().getId()));
		// Only after idling does the adapter shrink to one row.
		Host.idle(200);
		assertEquals(1, adapter(list).getCount());
		// No play list entry may keep the deleted audio's id.
		for (Object info : PlayListController.getInstance().getPlayList()) {
			assertFalse(audio.getId().equals(((PlayAudioInfo) info).getAudioInfo().getId()));
		}
		// A play list loaded past the last row is empty.
		assertNull(db.getPlayHistoryList(adapter(list).getCount()));
	}

	/** The list as the action bar's download button opens it. */
	private Activity openList() throws Exception {
		// This only records an intent; startNext turns it into a running activity.
		FragmentUtils.startArbitraryFragment(app, new OfflineFragment(), null);
		return startNext();
	}

	private Activity startNext() throws Exception {
		// Takes the next recorded intent and loads its component class by name. A null intent here
		// throws.
		Intent next = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		if (!started.isEmpty()) {
			// The current top is paused and stopped but not destroyed, so back can restart it.
			started.get(started.size() - 1).pause().stop();
		}
		// setup takes the new activity through create, start and resume. It is pushed as the new
		// top before idling.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
		started.add(controller);
		Host.idle(500);
		return controller.get();
	}

	/** Picks an item of the action bar's menu. */
	private static void menu(Activity offline, int item) {
		// The menu opens from btn_left in actionbar_show_view as a dialog list. The item number is
		// passed as both position and id.
		offline.findViewById(R.id.actionbar_show_view).findViewById(R.id.btn_left).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, item, item);
		Host.idle(200);
	}

	private static ListView list(Activity offline) {
		// The ListView inside the pull-to-refresh wrapper.
		return (ListView) ((PullToRefreshListView) offline.findViewById(R.id.list)).getRefreshableView();
	}

	private static OfflineListAdapter adapter(ListView list) {
		// The list wraps its adapter for header and footer views. Unwrapping gives the
		// OfflineListAdapter, whose count holds data rows only.
		return (OfflineListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The captions the list's rows show, of those given. */
	private static List<String> captions(ListView list, List<String> of) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Each row is built fresh through getView, not read from visible children, so rows off
			// screen count too. Captions not in the given list are skipped.
			String caption = text(adapter(list).getView(i, null, list), R.id.offline_audio_size);
			if (of.contains(caption)) {
				shown.add(caption);
			}
		}
		return shown;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
