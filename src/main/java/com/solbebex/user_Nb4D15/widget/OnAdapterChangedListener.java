/*
 * A callback that takes the old and the new PagerAdapter.
 */
package com.solbebex.user_Nb4D15.widget;

import android.support.v4.view.PagerAdapter;

interface OnAdapterChangedListener {
	void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
