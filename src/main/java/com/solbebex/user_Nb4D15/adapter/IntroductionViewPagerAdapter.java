/*
 * Pages through prepared views, each showing the drawable resource at the same index in
 * imageResIds. instantiateItem sets the image and attaches the page, and the page view is returned
 * as its own key. getCount comes from views, so imageResIds needs at least as many entries. The
 * two nested interfaces define callbacks, and OnDetailImageDoubleClickListener declares no
 * methods.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solbebex.user_Nb4D15.R;

import java.util.ArrayList;
import java.util.List;

public class IntroductionViewPagerAdapter extends PagerAdapter {

	private List				views	= new ArrayList();
	
	private List<Integer>		imageResIds;
	
	@Override
	public void destroyItem(View view, int position, Object o) {
		((ViewPager) view).removeView((View) views.get(position));
	}

	@Override
	public void finishUpdate(View view) {
		
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	/**
	 * Pages are added at child index 0. The pager looks them up by the identity check in
	 * isViewFromObject, not by child order.
	 */
	@Override
	public Object instantiateItem(View view, int pos) {
		
		((ImageView)((View) views.get(pos)).findViewById(R.id.ad_picture)).setImageResource(imageResIds.get(pos));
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

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
		
	}

	public interface ScrollYListener {
		public int getScrollY();
	}

	public interface OnDetailImageDoubleClickListener {
		
	}

}
