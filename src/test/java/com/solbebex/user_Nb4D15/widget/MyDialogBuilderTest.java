/*
 * Tests the app's dialogs on plain Robolectric activities: MyDialogBuilder's single-choice and
 * item lists, AlertDialogFragment's title and message, ProgressDialogFragment under an outside
 * touch, and LoadingDialog dismissed right after it is shown. List clicks reach one listener that
 * records each index it gets in clicked, so the list tests check both the index passed and whether
 * the dialog is still showing.
 */
package com.solbebex.user_Nb4D15.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.fragment.AlertDialogFragment;
import com.solbebex.user_Nb4D15.fragment.ProgressDialogFragment;
import com.solbebex.user_Nb4D15.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's list dialogs: a single-choice list stays open, an item list closes on a click. */
@RunWith(RobolectricTestRunner.class)
public class MyDialogBuilderTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity and an empty
	 * clicked list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> clicked = new ArrayList<Integer>();
	private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			clicked.add(which);
		}
	};

	/**
	 * Each adapter item is a map; its "single_choice_icon" entry holds the drawable resource id of
	 * that row's check icon.
	 */
	private static Object icon(ListView list, int position) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get("single_choice_icon");
	}

	@Test
	public void aSingleChoiceMovesTheCheckAndStaysOpen() {
		BaseDialog dialog = new MyDialogBuilder(activity)
				.setSingleChoiceItems(new CharSequence[] { "a", "b", "c" }, 0, listener).getDialog();
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);

		// Clicks position 2 with no view and id 2; the listener gets 2 as which.
		list.performItemClick(null, 2, 2);

		assertEquals(Arrays.asList(2), clicked);
		assertTrue(dialog.isShowing());
		// The check moved from the first choice, 0, to position 2.
		assertEquals(R.drawable.public_checkbox, icon(list, 2));
		assertEquals(R.drawable.public_checkbox_blank, icon(list, 0));
	}

	@Test
	public void anItemListClosesOnAClick() {
		BaseDialog dialog = new MyDialogBuilder(activity)
				.setItems(new CharSequence[] { "a", "b" }, listener).getDialog();
		dialog.show();

		((ListView) dialog.findViewById(R.id.dialog_list)).performItemClick(null, 1, 1);

		assertEquals(Arrays.asList(1), clicked);
		assertFalse(dialog.isShowing());
	}

	/**
	 * A FragmentActivity hosts the support DialogFragment; executePendingTransactions commits the
	 * show at once, so getDialog returns the dialog right away.
	 */
	private static Dialog show(DialogFragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment.show(host.getSupportFragmentManager(), "dialog");
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment.getDialog();
	}

	@Test
	public void anAlertShowsItsTitleAsTitleAndItsMessageAsText() {
		Dialog dialog = show(AlertDialogFragment.newInstance("title", "message"));
		assertEquals("title", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("message", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void theProgressDialogStaysOnATouchOutside() {
		Dialog dialog = show(new ProgressDialogFragment());
		// The outside touch is sent straight to the dialog, with no window around it.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void theLoadingDialogClosesWhenDismissedRightAfterShowing() {
		LoadingDialog.showLoading(activity, "loading");
		// Dismissed with no idle in between, so any work the show posts has not yet run.
		LoadingDialog.dismissLoading();
		assertFalse(LoadingDialog.isShow());
	}
}
