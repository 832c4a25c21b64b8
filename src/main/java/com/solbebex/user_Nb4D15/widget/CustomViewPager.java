package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The state that the pager helpers of this package read (PagerDataSetObserver,
 * ViewOrderComparator, PagerAccessibilityDelegate): the adapter, the current page and the
 * children's layout params. Its children are stacked over its whole area.
 */
public class CustomViewPager extends ViewGroup {
	PagerAdapter adapter;
	int currentItem;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		requestLayout();
	}

	/** Keeps the current page within the adapter's pages. */
	void dataSetChanged() {
		int count = adapter != null ? adapter.getCount() : 0;
		currentItem = Math.max(0, Math.min(currentItem, count - 1));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** A decor view (such as a title strip) rather than a page. */
		boolean isDecor;
		/** The child's position when the children are sorted for drawing. */
		int childIndex;

		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}
}
