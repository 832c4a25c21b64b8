/*
 * Orders CustomViewPager children with non-decor views before decor views, and by ascending
 * childIndex within each group. Every child must carry CustomViewPager.LayoutParams, or the casts
 * throw.
 */
package com.solbebex.user_Nb4D15.widget;

import android.view.View;

import java.util.Comparator;

class ViewOrderComparator implements Comparator<View> {

	@Override
	public int compare(final View lhs, final View rhs) {
		final CustomViewPager.LayoutParams llp = (CustomViewPager.LayoutParams) lhs.getLayoutParams();
		final CustomViewPager.LayoutParams rlp = (CustomViewPager.LayoutParams) rhs.getLayoutParams();
		if (llp.isDecor != rlp.isDecor) {
			return llp.isDecor ? 1 : -1;
		}
		return llp.childIndex - rlp.childIndex;
	}
}
