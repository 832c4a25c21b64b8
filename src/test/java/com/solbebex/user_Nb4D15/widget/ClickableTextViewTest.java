package com.solbebex.user_Nb4D15.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' version line: a double tap is told from a single one. */
@RunWith(RobolectricTestRunner.class)
public class ClickableTextViewTest {
	private final List<String> clicks = new ArrayList<String>();
	private ClickableTextView view;

	@Before
	public void setUp() {
		view = new ClickableTextView(RuntimeEnvironment.getApplication(), null);
		view.setOnDoubleClickListener(new OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				clicks.add("double");
			}

			@Override
			public void onSingleClick() {
				clicks.add("single");
			}
		});
	}

	private void tap(long downTime) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aSingleTapIsReportedOnceNoSecondTapFollows() {
		tap(SystemClock.uptimeMillis());
		idle(100);
		assertTrue(clicks.isEmpty());

		idle(1000);
		assertEquals(Arrays.asList("single"), clicks);
	}

	@Test
	public void twoQuickTapsAreOneDoubleClick() {
		long start = SystemClock.uptimeMillis();
		tap(start);
		idle(150);
		tap(start + 150);
		idle(1000);

		assertEquals(Arrays.asList("double"), clicks);
	}
}
