/*
 * Holds the adapter and the current page for its helper classes. Changing the page or the data
 * only requests a new layout, and onLayout places no children.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The pager that PagerAccessibilityDelegate, PagerDataSetObserver and ViewOrderComparator serve;
 * it holds only the members they use.
 */
public class CustomViewPager extends ViewGroup {

	PagerAdapter adapter;
	int currentItem;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		requestLayout();
	}

	void dataSetChanged() {
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * isDecor and childIndex start as false and 0, because the constructor sets only the width and
	 * height.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		boolean isDecor;
		int childIndex;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
