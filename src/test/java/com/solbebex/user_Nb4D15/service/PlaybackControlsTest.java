/*
 * Tests what drives the player apart from the play button: repeat mode, previous and next by tap
 * or hold, the sleep timer, the playback notification, the media play/pause key, phone call
 * states, a stop followed at once by a play, the saved position and the big notification style.
 * Each test starts as a new process through PlaybackTest.newProcess and uses that class's helpers
 * to launch the app, find views and read the player's state. playFromTimeline starts the long post
 * a1025 from its row's own button without opening the detail. press sends a touch down and a touch
 * up while the looper clock advances between them.
 */
package com.solbebex.user_Nb4D15.service;

import static com.solbebex.user_Nb4D15.service.PlaybackTest.find;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.icon;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.openDetail;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.player;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.playing;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.row;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.startNext;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.state;
import static com.solbebex.user_Nb4D15.service.PlaybackTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.StreamProxy;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.notification.BigPlayNotificationStyle;
import com.solbebex.user_Nb4D15.receiver.MediaButtonReceiver;
import com.solbebex.user_Nb4D15.receiver.PhoneReceiver;
import com.solbebex.user_Nb4D15.utils.AudioHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What else drives the player: repeat, the sleep timer, the notification, media keys, calls, a stop; and the saved position. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsTest {

	/**
	 * The test's Robolectric Application, used for system services, receivers and notifications.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PlaybackTest.newProcess();
	}

	/** Plays the long post of its timeline row. */
	private static void playFromTimeline() throws Exception {
		// The "1'40\"" row is the long post; its row button plays a1025 in place.
		find(row(timeline(), "1'40\""), R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1025"));
	}

	@Test
	public void repeatPlaysTheSamePostAgain() throws Exception {
		View decor = openDetail(row(timeline(), "5\"")).getWindow().getDecorView();
		View mode = find(decor, R.id.play_mode);
		find(decor, R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1026"));
		// The mode is changed after playback has begun; one click sets repeat, as the red repeat
		// icon checked below shows.
		mode.performClick();

		// The post's 5 s, then the beep between plays.
		Host.idle(6000);
		Start.waitFor(() -> playing("a1026"));

		assertTrue(playing("a1026"));
		// Progress under 1 s shows that the post started again rather than moving to another one.
		assertTrue(player().getPlayingProgress() < 1000);
		assertEquals(R.drawable.skin_repeat_red, icon(mode));
	}

	/** Presses the view for the given time, as a finger does. */
	private static void press(View view, long ms) {
		// Down at time 0 and up at ms, both at point (5,5) inside the view; the idle between them
		// moves the clock so the hold's repeated steps can fire.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Host.idle(ms);
		view.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 5, 5, 0));
		// The 400 ms after the release let the last step take effect before progress is read.
		Host.idle(400);
	}

	@Test
	public void previousRewindsAndNextForwardsByATapOrAHold() throws Exception {
		View decor = openDetail(row(timeline(), "1'40\"")).getWindow().getDecorView();
		View previous = find(decor, R.id.pre_song);
		View next = find(decor, R.id.next_song);
		find(decor, R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1025"));
		// 20 s into the post, so a 15 s step back stays inside it.
		Host.idle(20000);

		press(previous, 100);
		int afterTap = player().getPlayingProgress();
		press(next, 2000);

		// A tap steps 15 s back; a 2 s hold steps 2 s forward every 500 ms, four times.
		assertTrue(afterTap < 20000 - 14000);
		// 2000 of hold + 400 of idle play on (2400), the four forward steps add 8000, and 200 is
		// slack for timing.
		assertTrue(player().getPlayingProgress() > afterTap + 2400 + 8000 - 200);
	}

	@Test
	public void theSleepTimerStopsPlaybackAndTellsTheDetail() throws Exception {
		View decor = openDetail(row(timeline(), "1'40\"")).getWindow().getDecorView();
		View timerIcon = find(decor, R.id.play_timer);
		find(decor, R.id.play_button).performClick();
		Start.waitFor(() -> playing("a1025"));
		timerIcon.performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// The second row of the timer dialog (position 1) sets a timer, so the icon turns to its
		// colored version.
		rows.performItemClick(null, 1, 1);
		assertEquals(R.drawable.ic_setting_night_color, icon(timerIcon));

		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// Sending the next scheduled alarm's PendingIntent makes the timer end at once; the
		// services it starts are run just after.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Host.runStartedServices();
		Host.idle(100);

		assertEquals(AudioHelper.State.Paused, state());
		assertEquals(R.drawable.ic_setting_night, icon(timerIcon));
	}

	@Test
	public void theNotificationPausesAndOpensThePost() throws Exception {
		playFromTimeline();
		// The playback notification is read by the id the app posts it under.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(728);
		// Applying the RemoteViews to a real parent gives views whose clicks send the
		// notification's PendingIntents.
		View buttons = notification.contentView.apply(app, new FrameLayout(app));

		buttons.findViewById(R.id.notification_play_pause).performClick();
		// The pause is carried out by a started service, so the services are run before the state
		// is read.
		Host.runStartedServices();
		Host.idle(100);
		// The content intent asks for the detail of the post now loaded, which startNext then
		// starts.
		notification.contentIntent.send();
		Activity opened = startNext().get();

		assertEquals(AudioHelper.State.Paused, state());
		assertEquals("p1025", ((FeedDetailFragment) ((FragmentActivity) opened).getSupportFragmentManager()
				.findFragmentById(R.id.main_fragment_container)).getPost().getId());
	}

	@Test
	public void theMediaPlayPauseKeyToggles() throws Exception {
		playFromTimeline();
		Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));

		// A broadcast with no key event is passed over.
		new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		// The screen-on broadcast has no key event, so the state is still Playing.
		assertEquals(AudioHelper.State.Playing, state());

		// The same ACTION_DOWN event is sent twice, and each delivery flips the state.
		new MediaButtonReceiver().onReceive(app, key);
		Host.idle(100);
		assertEquals(AudioHelper.State.Paused, state());

		new MediaButtonReceiver().onReceive(app, key);
		Host.idle(100);
		assertEquals(AudioHelper.State.Playing, state());
	}

	@Test
	public void aRingingCallPausesAndTheEndOfTheCallResumes() throws Exception {
		playFromTimeline();
		// 3 s of play, so the check after the call can show that the position was kept.
		Host.idle(3000);

		new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		Host.idle(100);
		assertEquals(AudioHelper.State.Paused, state());

		new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		Host.idle(100);
		assertEquals(AudioHelper.State.Playing, state());
		// At least 3000 shows that playback resumed where it was and did not start over.
		assertTrue(player().getPlayingProgress() >= 3000);
	}

	@Test
	public void theFirstSavedPositionIsKept() {
		// Clearing first leaves no earlier position for a1025 in the store.
		AudioProgressStore.getInstance().clearProgressInfo();
		// The 3000 given here is the value read back below.
		AudioInfo info = new AudioInfo("a1025", null, 100, 3, false, 3000, null, true);

		AudioProgressStore.getInstance().saveProgress(info);

		assertEquals(3000, AudioProgressStore.getInstance().getSavedPosition("a1025"));
	}

	@Test
	public void aTrackStartedRightAfterAStopKeepsItsPlayer() throws Exception {
		playFromTimeline();
		AudioService audio = Host.audioPlayService().getAudioPlayer();
		// StreamProxy's private lock field, read by reflection so its monitor can be held.
		Field lock = StreamProxy.class.getDeclaredField("lock");
		lock.setAccessible(true);
		// The stop releases its player on a thread of its own, here held until the next play began.
		synchronized (lock.get(StreamProxy.getInstance())) {
			// Both requests are made while the lock is held, so the play request is in before the
			// stop's release can go on.
			audio.processStopRequest();
			audio.processPlayUrlRequest(new File("stubs/server/media/tone1.wav").getAbsolutePath(), 0, 0);
		}
		// Half a second of real time lets the release run once the lock is freed; the idle then
		// runs the main looper's pending work.
		Thread.sleep(500);
		Host.idle(100);

		assertEquals(AudioHelper.State.Playing, audio.getState());
	}

	@Test
	public void theBigNotificationStyleBuildsItsViews() {
		BigPlayNotificationStyle style = new BigPlayNotificationStyle(app);
		// Notification.Style.build throws when the style has no builder, so the style is first
		// given to a builder.
		new Notification.Builder(app).setStyle(style);

		Notification notification = style.build();

		// The package of the big view shows that it was built from the app's own layout.
		assertEquals(app.getPackageName(), notification.bigContentView.getPackage());
	}
}
