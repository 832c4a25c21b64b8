/*
 * An image span that draws a TextView, rendered to a bitmap, in place of text. getDrawable
 * measures and lays out the TextView at its natural size and wraps its drawing cache in a
 * BitmapDrawable bounded to the bitmap's size. draw then shifts the canvas so the bitmap sits on
 * the line bottom or the baseline. start, end and tag are plain values stored for callers.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextSpan extends DynamicDrawableSpan {

	private WeakReference drawableRef;
	private int start;
	private int end;
	private String text;
	private TextView textView;
	private Object tag;
	private Context context;

	public TextSpan(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		// The bitmap's bottom is aligned with the line bottom. For ALIGN_BASELINE it is lifted by
		// the font descent so it rests on the baseline.
		int transY = bottom - b.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public Drawable getDrawable() {
		Drawable drawable = null;
		if (drawableRef != null) {
			drawable = (Drawable) drawableRef.get();
		}
		if (drawable == null) {
			// Specs of 0 are UNSPECIFIED, so the TextView takes its natural size; a label that
			// needs 120 x 40 px yields a 120 x 40 bitmap.
			textView.measure(0, 0);
			int w = textView.getMeasuredWidth();
			int h = textView.getMeasuredHeight();
			textView.layout(0, 0, w, h);
			// The drawing cache has to be enabled before getDrawingCache returns the rendered
			// bitmap.
			textView.setDrawingCacheEnabled(true);
			drawable = new BitmapDrawable(context.getResources(),
					textView.getDrawingCache());
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		return drawable;
	}

	public int getEnd() {
		return end;
	}

	public int getStart() {
		return start;
	}

	public Object getTag() {
		return tag;
	}

	public String getText() {
		return text;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
