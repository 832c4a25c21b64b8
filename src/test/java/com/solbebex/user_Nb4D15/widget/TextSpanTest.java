/*
 * Checks that a `TextSpan`, which wraps a `TextView` over characters 3 to 8 of "hi @name" (the
 * "@name" part), sizes its drawable to the inner view. Once the outer view is measured, the
 * drawable's bounds are expected to be exactly as wide as the inner view's measured width.
 */
package com.solbebex.user_Nb4D15.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A text view drawn inline in another text, in place of the spanned characters. */
@RunWith(RobolectricTestRunner.class)
public class TextSpanTest {

	@Test
	public void aSpanTakesTheSizeOfItsViewInTheText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView inner = new TextView(activity);
		inner.setText("@name");
		SpannableString text = new SpannableString("hi @name");
		text.setSpan(new TextSpan(activity, inner), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView outer = new TextView(activity);
		outer.setText(text);
		activity.setContentView(outer);
		// `measure(0, 0)` passes `MeasureSpec` 0, which is UNSPECIFIED with size 0. That lets the
		// text, and with it the span, take its natural width.
		outer.measure(0, 0);

		assertTrue(inner.getMeasuredWidth() > 0);
		Rect bounds = ((TextSpan[]) text.getSpans(0, 8, TextSpan.class))[0].getDrawable().getBounds();
		assertEquals(inner.getMeasuredWidth(), bounds.width());
	}
}
