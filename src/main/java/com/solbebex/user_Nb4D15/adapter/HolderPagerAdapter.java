package com.solbebex.user_Nb4D15.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Passes the FragmentManager of the pager's activity up; the pages are added through it.
 */
public abstract class HolderPagerAdapter extends FragmentPagerAdapter {
	protected HolderPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
}
