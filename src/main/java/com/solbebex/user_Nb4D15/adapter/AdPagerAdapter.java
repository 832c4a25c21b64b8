/*
 * Pages through views that the caller builds in advance, each paired with the FeedAdItemInfo at
 * the same index in adInfos. setData must run before the pager asks for pages. The two lists must
 * stay parallel, with adInfos at least as long as views.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.model.FeedAdItemInfo;
import com.solbebex.user_Nb4D15.widget.MyPerLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class AdPagerAdapter extends  PagerAdapter {

	/**
	 * setData replaces this list with the caller's list. If it is set to null, getCount reports
	 * zero.
	 */
	private List				views	= new ArrayList();
	
	private List 					adInfos;
	private Activity				activity;
	
	public void setData(FragmentActivity activity, List vs, List infos){
		views = vs;
		adInfos = infos;
		this.activity = activity;
	}
	
	@Override
	public void destroyItem(View view, int position, Object o) {
		((ViewPager) view).removeView((View) views.get(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}
	
	@Override
	public void finishUpdate(View view) {
		
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	/**
	 * Loads the ad image for position pos into that page's ad_picture view, then attaches the
	 * page. The page view itself is returned as the key, which is why isViewFromObject compares by
	 * identity.
	 */
	@Override
	public Object instantiateItem(View view, int pos) {
		((MyPerLoadImageView)((View) views.get(pos)).findViewById(R.id.ad_picture)).setUrl(((FeedAdItemInfo)adInfos.get(pos)).getImage());
		((ViewPager)view).addView((View) views.get(pos), 0);
		return views.get(pos);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	/**
	 * Returning null means no pager state is kept, so restoreState has nothing to read.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
		
	}

}
