/*
 * Robolectric tests that drive the timeline's pull-to-refresh list with synthetic touch events and
 * check its state at each step. The first test pulls too short and is expected to spring back with
 * one cancel and no refresh. It then pulls past the header and checks that a refresh starts only
 * on release, and that `onRefreshComplete` hides the header and resets the mode. The listeners
 * count their callbacks in two fields that the assertions read. The second test checks that
 * `MotionDetector` derives a positive downward velocity from a two-event drag.
 */
package com.solbebex.user_Nb4D15.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.utils.MotionDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list of the timeline: pulled, released, refreshing, completed. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * Incremented only by the listeners set in the first test. JUnit creates a new instance for
	 * each test method, so both start at 0.
	 */
	private int refreshes;
	private int cancels;

	/** A finger pulled down by distance pixels from the top of the list, then lifted. */
	private static void pull(View view, float distance, boolean lift) {
		// The gesture is one DOWN at y 20, then ten MOVE events 20 ms apart, each adding a tenth
		// of distance. For distance 100, y runs 30, 40, …, 120. The UP at t + 220 lands at the
		// same y as the last move. With lift false the finger stays down, so the caller can
		// inspect the pulled state before releasing.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int i = 1; i <= 10; i++) {
			// distance is a float, so distance * i / 10 is not truncated. A pull of 15 px moves in
			// steps of 1.5 px.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 20 + distance * i / 10, 0));
		}
		if (lift) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, 20 + distance, 0));
		}
	}

	@Test
	public void aPullPastTheHeaderRefreshesAndCompletionResets() {
		// The pull sounds play through the player service.
		Host.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The cast on the next line relies on this content view containing a
		// `PullToRefreshListView` with id `R.id.listview`.
		activity.setContentView(new PullToRefreshListViewNew(activity, null));
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.listview);
		((PullToRefreshListView.InternalListView) view.getRefreshableView())
				.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		view.setOnPullCancelListener(new PullToRefreshBase.OnPullCancelListener() {
			@Override
			public void onPullCancel() {
				cancels++;
			}
		});
		Host.idle(100);
		// Every pull distance below is a multiple of this height, so it must be positive. The
		// assertion guards against a header that was not yet laid out after `Host.idle(100)`.
		int header = view.getHeaderHeight();
		assertTrue(header > 0);

		// Pulled less than the header: let go, it springs back without a refresh.
		pull(view, header, true);
		Host.idle(1000);
		assertEquals(0, refreshes);
		assertEquals(1, cancels);
		assertEquals(0, view.getScrollY());
		assertEquals(View.GONE, view.getHeaderLayout().getVisibility());

		// Pulled past the header: it shows, and refreshes only when let go.
		pull(view, 3 * header, false);
		// The scroll is negative while pulled down. Below -header means the list moved further
		// than the header is tall.
		assertTrue(view.getScrollY() < -header);
		assertEquals(View.VISIBLE, view.getHeaderLayout().getVisibility());
		assertFalse(view.isRefreshing());
		long t = SystemClock.uptimeMillis();
		// The UP is sent by hand, at the y of the last move (20 + 3 * header), so the refresh
		// state can be asserted right after release.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20 + 3 * header, 0));
		assertTrue(view.isRefreshing());
		assertEquals(1, refreshes);
		assertEquals(PullToRefreshBase.RefreshMode.PullToRefresh, view.getRefreshMode());

		view.onRefreshComplete();
		Host.idle(1000);
		assertFalse(view.isRefreshing());
		assertEquals(View.GONE, view.getHeaderLayout().getVisibility());
		assertEquals(0, view.getScrollY());
		assertEquals(PullToRefreshBase.RefreshMode.LoadAndRefresh, view.getRefreshMode());
		// Still 1: completing the refresh must not fire the refresh listener again.
		assertEquals(1, refreshes);
	}

	@Test
	public void aDragIsTrackedForItsVelocity() {
		MotionDetector detector = new MotionDetector();
		long t = SystemClock.uptimeMillis();
		detector.addEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		// The finger moves 100 px down in 100 ms. `computeCurrentVelocity(1000)` gives pixels per
		// second, so the Y velocity should be positive, near 1000.
		detector.addEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 120, 0));
		assertTrue(detector.isStarted());
		detector.getVelocityTracker().computeCurrentVelocity(1000);
		assertTrue(detector.getVelocityTracker().getYVelocity() > 0);
	}
}
