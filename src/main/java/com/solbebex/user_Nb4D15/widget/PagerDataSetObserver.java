/*
 * Sends both adapter change and adapter invalidation to the pager's dataSetChanged, handling the
 * two the same way.
 */
package com.solbebex.user_Nb4D15.widget;

import android.database.DataSetObserver;

class PagerDataSetObserver extends DataSetObserver {

	final CustomViewPager pager;

	PagerDataSetObserver(final CustomViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onChanged() {
		pager.dataSetChanged();
	}

	@Override
	public void onInvalidated() {
		pager.dataSetChanged();
	}
}
