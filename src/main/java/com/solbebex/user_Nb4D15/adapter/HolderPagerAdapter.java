package com.solbebex.user_Nb4D15.adapter;

import android.support.v4.app.FragmentPagerAdapter;

/**
 * Passes a null FragmentManager up, so subclasses take no manager argument.
 */
public abstract class HolderPagerAdapter extends FragmentPagerAdapter {
	protected HolderPagerAdapter() {
		super(null);
	}
}
