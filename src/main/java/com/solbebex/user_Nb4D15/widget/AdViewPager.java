package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.solbebex.user_Nb4D15.utils.Log;

import java.lang.reflect.Field;

/**
 * ViewPager of the ad banner: a tap on a page reports the page, and page changes can be slowed
 * down.
 */
public class AdViewPager extends ViewPager {
	private OnPagerItemClickListener onPagerItemClickListener;
	private final GestureDetector tapDetector;

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (onPagerItemClickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
					onPagerItemClickListener.onPagerItemClick(getCurrentItem());
				}
				return false;
			}
		});
	}

	/** Sees every touch, also those the pages or the pager's scrolling take. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		tapDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	public void setOnPagerItemClickListener(OnPagerItemClickListener listener) {
		this.onPagerItemClickListener = listener;
	}

	/**
	 * Multiplies the time of each animated page change by factor: ViewPager keeps its Scroller
	 * in a private field, which is swapped for one that scales the durations.
	 */
	public void setScrollDurationFactor(double factor) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new ScaledScroller(getContext(), factor));
		} catch (Exception e) {
			Log.logError("AdViewPager", "setScrollDurationFactor(), " + e);
		}
	}

	private static class ScaledScroller extends Scroller {
		private final double factor;

		ScaledScroller(Context context, double factor) {
			super(context, new DecelerateInterpolator());
			this.factor = factor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}

	public interface OnPagerItemClickListener {
		void onPagerItemClick(int position);
	}
}
