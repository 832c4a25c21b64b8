/*
 * Serves accessibility for a CustomViewPager. It reports the pager's class name and marks the
 * pager scrollable when its adapter has more than one page. It also offers scroll forward and
 * backward actions, which move currentItem by one. The same bounds checks guard both offering and
 * performing each action, so a service is only offered moves the pager can make.
 */
package com.solbebex.user_Nb4D15.widget;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {

	final CustomViewPager pager;

	PagerAccessibilityDelegate(final CustomViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(host, event);
		event.setClassName(CustomViewPager.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(final View host,
			final AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		info.setClassName(CustomViewPager.class.getName());
		info.setScrollable(pager.adapter != null && pager.adapter.getCount() > 1);
		// Forward needs a page after the current one. With 3 pages, items 0 and 1 qualify and item
		// 2 does not.
		if (pager.adapter != null && pager.currentItem >= 0
				&& pager.currentItem < pager.adapter.getCount() - 1) {
			info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
		}
		// Backward needs a page before the current one, so item 0 never gets this action.
		if (pager.adapter != null && pager.currentItem > 0
				&& pager.currentItem < pager.adapter.getCount()) {
			info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
		}
	}

	public boolean performAccessibilityAction(final View host, final int action, final Bundle args) {
		switch (action) {
		case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
			if (pager.adapter != null && pager.currentItem >= 0
					&& pager.currentItem < pager.adapter.getCount() - 1) {
				pager.setCurrentItem(pager.currentItem + 1);
				return true;
			}
		}
			// Forward without a next page returns false, so the action is reported as not handled.
			return false;
		case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
			if (pager.adapter != null && pager.currentItem > 0
					&& pager.currentItem < pager.adapter.getCount()) {
				pager.setCurrentItem(pager.currentItem - 1);
				return true;
			}
			return false;
		}
		// Any other action returns false without calling super.
		return false;
	}
}
