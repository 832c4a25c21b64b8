package com.solbebex.user_Nb4D15.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.receiver.MediaButtonReceiver;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detail and the play list. A class of its own: the play list is a process-wide singleton
 * bound to the player of the Application that first made it, so it needs a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailPlayListTest {

	@Test
	public void thePlayListButtonOpensThePlayListAndTheDetailFollowsItsNextPost() throws Exception {
		Host.start();
		FragmentActivity activity = FeedDetailFragmentTest.tapFirstRow();
		activity.findViewById(R.id.play_button).performClick();
		MediaPlayerController player = MediaPlayerController.getInstance();
		Start.waitFor(() -> player.isActiveAudio("a1026") && player.isPlaying());

		activity.findViewById(R.id.playlist).performClick();
		Intent playList = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Bundle args = playList.getBundleExtra("com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE");
		assertEquals(PlayListFragment.class.getName(), playList.getStringExtra(
				"com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME"));
		assertTrue(args.getBoolean("ANIMATION_UP"));

		// The headset's next key moves the play list on to the timeline's next post; the
		// resumed detail follows it.
		new MediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		FeedDetailFragmentTest.controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(Start.waitFor(() -> "春天的风吹过耳边".equals(FeedDetailFragmentTest.text(activity, R.id.caption))));
		assertEquals("p1025", FeedDetailFragmentTest.detail(activity).getPost().getId());
	}
}
