/*
 * Checks the now-playing tab label: its top compound drawable must become an AnimationDrawable
 * once the play button starts playback, and stop being one after a second press.
 */
package com.solbebex.user_Nb4D15.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The now-playing tab's indicator (alone in its class: playback keeps process-wide singletons). */
@RunWith(RobolectricTestRunner.class)
public class HomePlayIndicatorTest {

	@Test
	public void thePlayIndicatorFollowsPlayback() throws Exception {
		HomeActivity home = (HomeActivity) Start.launch();
		TextView tab = (TextView) home.findViewById(R.id.discover_tablayout);
		assertTrue(Start.waitFor(() -> home.findViewById(R.id.play_button) != null));

		home.findViewById(R.id.play_button).performClick();
		Host.runStartedServices();
		// getCompoundDrawables()[1] is the top drawable. Host.runStartedServices is called after
		// each click, before the wait that expects the label to change.
		assertTrue(Start.waitFor(() -> tab.getCompoundDrawables()[1] instanceof AnimationDrawable));
		home.findViewById(R.id.play_button).performClick();
		Host.runStartedServices();
		assertTrue(Start.waitFor(() -> !(tab.getCompoundDrawables()[1] instanceof AnimationDrawable)));
	}
}
