package com.solbebex.user_Nb4D15.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.audio.StreamProxy;
import com.solbebex.user_Nb4D15.utils.AudioHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A post played from its detail or a timeline row: streamed through the proxy, paused, resumed;
 * and the proxy's range cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * Each test is a new start of the app's process: Robolectric gives a new Application, and the
	 * play list's singleton, which holds the last one's player, is dropped, as in a new process.
	 */
	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	static void newProcess() throws Exception {
		clear(PlayListController.class, "instance", null);
		clear(PlayListController.class, "position", -1);
	}

	static void clear(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static MediaPlayerController player() {
		return MediaPlayerController.fromContext(RuntimeEnvironment.getApplication());
	}

	static AudioHelper.State state() {
		return player().getAudioPlayService().getAudioPlayer().getState();
	}

	static boolean playing(String audioId) {
		return state() == AudioHelper.State.Playing && audioId.equals(player().getActiveAudioInfo().getId());
	}

	/** The timeline list of the launched app, once its first page is shown. */
	static ListView timeline() throws Exception {
		View decor = Start.launch().getWindow().getDecorView();
		ListView[] list = new ListView[1];
		Start.waitFor(() -> (list[0] = (ListView) find(decor, ListView.class)) != null && list[0].getCount() > 20);
		return list[0];
	}

	/** The row showing the given text, scrolling the list to it. */
	static View row(ListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			list.setSelection(position);
			Host.idle(0);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (hasText(list.getChildAt(i), text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps a timeline row and starts the detail activity it asks for. */
	static Activity openDetail(View row) throws Exception {
		row.performClick();
		return startNext().get();
	}

	/** Starts the activity the app has just asked for. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> startNext() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Host.idle(500);
		return controller;
	}

	static View find(View view, Object what) {
		if (what.equals(view.getId()) || what instanceof Class && ((Class<?>) what).isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static int icon(View button) {
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playFromTheDetailStreamsThroughTheProxyAndPauses() throws Exception {
		View decor = openDetail(row(timeline(), "1'40\"")).getWindow().getDecorView();
		// The header's views, kept: the list may scroll the header out while the post plays.
		View button = find(decor, R.id.play_button);
		SeekBar seekBar = (SeekBar) find(decor, R.id.sb_song_progress);
		TextView count = (TextView) find(decor, R.id.play_count);
		String url = Host.server().baseUrl() + "/media/long2.wav";

		button.performClick();
		Start.waitFor(() -> playing("a1025"));
		Host.idle(3000);

		assertTrue(Host.server().mediaRequests().contains("/media/long2.wav bytes=0-65536"));
		assertEquals(new File("stubs/server/media/long2.wav").length(),
				new File(AudioUtils.getAudioDirRoot(), AudioUtils.getCacheFileName(url)).length());
		assertTrue(seekBar.getProgress() >= 2900);
		assertEquals(R.drawable.audio_button_pause, icon(button));
		Start.waitFor(() -> "473 次播放".equals(count.getText().toString()));
		assertEquals("473 次播放", count.getText().toString());

		button.performClick();
		Host.idle(100);

		assertEquals(AudioHelper.State.Paused, state());
		assertEquals(3, player().getActiveAudioInfo().getPlayState());
		assertEquals(R.drawable.audio_button_play, icon(button));
	}

	@Test
	public void aPostPausedThenPlayedAgainAfterAnotherResumesWhereItWasLeft() throws Exception {
		ListView list = timeline();
		find(row(list, "1'40\""), R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1025"));
		Host.idle(4000);
		find(row(list, "1'40\""), R.id.play_button).performClick();
		Host.idle(1000);
		find(row(list, "1'35\""), R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1024"));
		Host.idle(1000);

		long streamed = requests("/media/long2.wav");
		find(row(list, "1'40\""), R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1025"));
		Host.idle(100);

		assertTrue(playing("a1025"));
		assertTrue(player().getPlayingProgress() >= 4000);
		// Streamed whole the first time, the post now plays from the proxy's cache file.
		assertEquals(streamed, requests("/media/long2.wav"));
	}

	@Test
	public void theProxyKeepsWhatItStreamsByRangesAndServesTheRestFromItsCache() throws Exception {
		Host.start();
		String url = Host.server().baseUrl() + "/media/long1.wav";
		String proxied = StreamProxy.getInstance().getProxyUrl(url);
		byte[] file = Files.readAllBytes(Paths.get("stubs/server/media/long1.wav"));

		// As a player does: a seek ahead asks from an offset, a new start from the beginning.
		assertArrayEquals(Arrays.copyOfRange(file, 400000, file.length), get(proxied, "bytes=400000-"));
		assertArrayEquals(file, get(proxied, null));

		List<String> upstream = Host.server().mediaRequests().stream().filter(request -> request.startsWith("/media/long1.wav"))
				.collect(Collectors.toList());
		assertEquals("/media/long1.wav bytes=393217-399999", upstream.get(upstream.size() - 1));
		// The proxy records the range once the part is sent: the two parts join into the whole.
		assertTrue(Start.waitFor(() -> AudioUtils.getCompleteAudioPath(url) != null));
	}

	static byte[] get(String url, String range) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (range != null) {
			connection.setRequestProperty("Range", range);
		}
		try (InputStream in = connection.getInputStream()) {
			byte[] body = in.readAllBytes();
			assertEquals(connection.getContentLengthLong(), body.length);
			return body;
		}
	}

	static long requests(String path) {
		return Host.server().mediaRequests().stream().filter(request -> request.startsWith(path)).count();
	}
}
