/*
 * Runs the offline download path against the local test server. It covers a download started from
 * a post's detail on mobile data, one cut by losing the network and then resumed, resumes answered
 * by a server that ignores Range, and downloads that fail. Progress is read from the offline state
 * in MySqlLiteDataBase: the tests expect 3 once a download is complete and 2 once it stops short.
 * The finished file is compared with the server's stub bytes. network, worker, serverFeed and
 * serverBytes are public static helpers.
 */
package com.solbebex.user_Nb4D15.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Downloads for offline play: from a post's detail, resumed with a Range, and their failures. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aDownloadFromTheDetailAsksOffWifiAndEndsWithTheServersBytesShownDone() throws Exception {
		Activity home = Start.launch();
		ListView timeline = (ListView) ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		// getCount includes the list's header views, so more than two items waits for feed rows to
		// be present.
		assertTrue(Start.waitFor(() -> timeline.getCount() > 2));
		// Adapter positions count the headers, so the first feed sits at the header count.
		int first = timeline.getHeaderViewsCount();
		FeedInfo feed = (FeedInfo) timeline.getAdapter().getItem(first);
		String url = feed.getPost().getAudio().getUrl();
		// getChildAt indexes visible children only, hence the subtraction of the first visible
		// position.
		timeline.getChildAt(first - timeline.getFirstVisiblePosition()).performClick();
		Activity detail = startNext();

		// The phone is on mobile data: the download waits for the confirm dialog.
		detail.findViewById(R.id.download_button).performClick();
		Host.idle(0);
		MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(app);
		// The state stays 0 while the confirm dialog is open.
		assertEquals(0, db.getOfflineInfo(feed.getPost().getAudio().getId()).getState());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.offline_note_title),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_button_positive).performClick();

		assertTrue(Start.waitFor(() -> db.getOfflineInfo(feed.getPost().getAudio().getId()).getState() == 3));
		// The finished file must equal the stub the server serves, and no partial file may remain
		// at the downloading path.
		assertArrayEquals(serverBytes(url), Files.readAllBytes(AudioUtils.getDownloadedFile(url).toPath()));
		assertFalse(new File(AudioUtils.getDownloadingPath(url)).exists());
		// The feed itself is stored too, so its caption can be read back from the database.
		assertEquals(feed.getPost().getCaption(), db.readOfflineFeed(feed.getPost().getId()).getPost().getCaption());

		// The timeline row shows the post as offline; reused for a post not downloaded, it shows no state.
		View feedRow = timeline.getAdapter().getView(first, null, timeline);
		Host.idle(0);
		assertEquals(app.getString(R.string.offline_state_down_success), ((TextView) feedRow.findViewById(R.id.tv_download)).getText().toString());
		// Passing that row back as convertView for the next post checks that a reused row drops
		// the offline label.
		timeline.getAdapter().getView(first + 1, feedRow, timeline);
		Host.idle(0);
		assertEquals("", ((TextView) feedRow.findViewById(R.id.tv_download)).getText().toString());

		// The action bar's download button opens the list: the row shows its date and length.
		home.findViewById(R.id.btn_home_actionbar_download).performClick();
		View row = rowWithCaption(startNext(), feed.getPost().getCaption());
		// The row text begins with the post's create date in yyyy.MM.dd, followed by " / " and the
		// length.
		String date = new SimpleDateFormat("yyyy.MM.dd").format(feed.getPost().getCreateTime());
		assertTrue(((TextView) row.findViewById(R.id.offline_audio_durartion)).getText().toString().startsWith(date + " / "));
		// A complete download shows neither the status icon nor the progress bar.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.offline_audio_status_img).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.offline_audio_progressbar).getVisibility());
		// So does the home's offline tab.
		home.findViewById(R.id.home_made).performClick();
		Host.idle(500);
		// Only finding the row is checked; rowWithCaption throws if the offline tab lacks it.
		rowWithCaption(home, feed.getPost().getCaption());
	}

	@Test
	public void aDownloadCutByLosingTheNetworkResumesWithARangeOnWifi() throws Exception {
		Host.start();
		FeedInfo feed = serverFeed("p1003", null);
		String url = feed.getPost().getAudio().getUrl();
		MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(app);
		// Saving the feed is what queues its download; no start call follows.
		assertTrue(db.saveFeed(feed));

		// Holding the database's monitor stops the worker at its first database call, which gives
		// a fixed point at which to drop the network.
		synchronized (db) {
			network(ConnectivityManager.TYPE_WIFI);
			// The worker has the server's answer and waits for the database before it streams.
			assertTrue(Start.waitFor(() -> worker() != null && worker().getState() == Thread.State.BLOCKED));
			// -1 removes the network while the worker is still blocked; once the monitor is
			// released the worker streams, sees the loss and stops.
			network(-1);
		}
		assertTrue(Start.waitFor(() -> worker() == null));
		assertEquals(app.getString(R.string.offline_down_stop), ShadowToast.getTextOfLatestToast());
		// The partial file's length is the offset the resume must ask for.
		long partial = new File(AudioUtils.getDownloadingPath(url)).length();
		assertTrue(partial > 0 && partial < serverBytes(url).length);
		assertFalse(AudioUtils.getDownloadedFile(url).exists());

		// Wifi coming back is the only thing that restarts the download here.
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(Start.waitFor(() -> db.getOfflineInfo(feed.getPost().getAudio().getId()).getState() == 3));
		List<String> requests = Host.server().mediaRequests();
		// The last media request logged must ask for the bytes from the partial length on; for
		// example, 4096 bytes kept gives "bytes=4096-".
		assertEquals(new URL(url).getPath() + " bytes=" + partial + "-", requests.get(requests.size() - 1));
		assertArrayEquals(serverBytes(url), Files.readAllBytes(AudioUtils.getDownloadedFile(url).toPath()));
	}

	@Test
	public void aResumeAnsweredWithTheWholeFileKeepsItWholeAndOneWithNoLengthIsNotDone() throws Exception {
		Host.start();
		byte[] bytes = serverBytes(serverFeed("p1007", null).getPost().getAudio().getUrl());
		// A server that ignores the Range: /whole.wav sends the file with its length, /unsized.wav without.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			// Both answers are 200, never 206. A length of 0 makes HttpServer send a chunked body,
			// so /unsized.wav arrives without Content-Length.
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/whole.wav") ? bytes.length : 0);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		plain.start();
		String base = "http://127.0.0.1:" + plain.getAddress().getPort();
		FeedInfo whole = serverFeed("p1007", base + "/whole.wav");
		FeedInfo unsized = serverFeed("p1010", base + "/unsized.wav");
		MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(app);
		for (FeedInfo feed : new FeedInfo[] { whole, unsized }) {
			// Half the file is already on disk at each downloading path, so both downloads start
			// as resumes.
			Files.write(new File(AudioUtils.getDownloadingPath(feed.getPost().getAudio().getUrl())).toPath(),
					Arrays.copyOf(bytes, bytes.length / 2));
			assertTrue(db.saveFeed(feed));
		}

		AudioOfflineDownTask.getInstance(app).startDownloads();

		// The answer with a length ends done at state 3, and the one without a length ends at
		// state 2.
		assertTrue(Start.waitFor(() -> db.getOfflineInfo(whole.getPost().getAudio().getId()).getState() == 3
				&& db.getOfflineInfo(unsized.getPost().getAudio().getId()).getState() == 2));
		plain.stop(0);
		// Comparing with the full bytes shows that the half already on disk was replaced by the
		// 200 body, not appended to; appending would give one and a half times the length.
		assertArrayEquals(bytes, Files.readAllBytes(AudioUtils.getDownloadedFile(whole.getPost().getAudio().getUrl()).toPath()));
		// The unfinished download leaves no finished file.
		assertFalse(AudioUtils.getDownloadedFile(unsized.getPost().getAudio().getUrl()).exists());
	}

	@Test
	public void aMissingFileOrAFailedConnectionEndsPausedWithItsMessage() throws Exception {
		Host.start();
		int closedPort;
		// The port is bound and then released, so nothing listens there and the connection is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// This path is on the real test server but has no stub behind it.
		FeedInfo missing = serverFeed("p1002", Host.server().baseUrl() + "/media/gone.wav");
		FeedInfo refused = serverFeed("p1004", "http://127.0.0.1:" + closedPort + "/media/tone1.wav");
		MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(app);
		assertTrue(db.saveFeed(missing));
		assertTrue(db.saveFeed(refused));

		AudioOfflineDownTask.getInstance(app).startDownloads();

		// Each failure shows its own toast, so exactly two are expected.
		assertTrue(Start.waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertTrue(ShadowToast.showedToast("对不起，你所下载的资源可能已经删除！"));
		assertTrue(ShadowToast.showedToast("下载失败，请稍后再试"));
		assertEquals(2, db.getOfflineInfo(missing.getPost().getAudio().getId()).getState());
		assertEquals(2, db.getOfflineInfo(refused.getPost().getAudio().getId()).getState());
	}

	/** Sets the active network (a ConnectivityManager type, or -1 for none) and tells the app. */
	public static void network(int type) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// A non-negative type becomes a connected NetworkInfo of that type. For -1 the active
		// network is null and the broadcast carries EXTRA_NO_CONNECTIVITY. The broadcast is sent
		// through the application so the app's receivers see it, and idle lets them run.
		if (type < 0) {
			shadowOf(manager).setActiveNetworkInfo(null);
			intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		} else {
			// The 0 is the subtype and true marks the network available.
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					type, 0, true, NetworkInfo.State.CONNECTED));
		}
		app.sendBroadcast(intent);
		Host.idle(0);
	}

	/** The thread running a download, or null. */
	public static Thread worker() {
		// Scans every live thread's stack for an AudioDownloadWorker frame, so the worker is found
		// whatever its thread is called; the first match is returned.
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : entry.getValue()) {
				if (frame.getClassName().equals(AudioDownloadWorker.class.getName())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/** A feed of the server's timeline, its audio URL replaced when one is given. */
	public static FeedInfo serverFeed(String postId, String audioUrl) throws Exception {
		// Reads the server's timeline JSON, at most 30 posts, so postId must be among them or the
		// method throws.
		JsonNode list = new ObjectMapper().readTree(new URL(Host.server().baseUrl()
				+ "/api/v2/timeline/profile/post?count=30")).path("response").path("feeds").path("list");
		for (JsonNode feed : list) {
			if (feed.path("id").asText().equals(postId)) {
				if (audioUrl != null) {
					((ObjectNode) feed.path("post").path("audio")).put("url", audioUrl);
				}
				return FeedInfo.parse(new JsonFactory().createParser(feed.toString()));
			}
		}
		throw new AssertionError("no feed " + postId);
	}

	public static byte[] serverBytes(String url) throws Exception {
		// Reads the stub file the test server serves, found by the URL's path under stubs/server;
		// a path of /media/tone1.wav reads stubs/server/media/tone1.wav.
		return Files.readAllBytes(new File("stubs/server" + new URL(url).getPath()).toPath());
	}

	private Activity startNext() throws Exception {
		// Starts the intent the app last asked for and gives it 500 ms of idle time.
		Activity activity = Start.start(shadowOf(app).getNextStartedActivity());
		Host.idle(500);
		return activity;
	}

	private static View rowWithCaption(Activity offline, String caption) {
		ListView list = (ListView) ((PullToRefreshListView) offline.findViewById(R.id.list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds every row fresh from the adapter, so rows off screen are checked too.
			View row = adapter.getView(i, null, list);
			TextView size = (TextView) row.findViewById(R.id.offline_audio_size);
			// The caption is matched in the offline_audio_size view; rows without that view are
			// skipped.
			if (size != null && caption.equals(size.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + caption);
	}
}
