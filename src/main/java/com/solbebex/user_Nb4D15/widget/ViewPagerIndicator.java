/*
 * A row of tabs plus a separate indicator view that slides under the selected tab, and a bound
 * ViewPager that turns to the chosen page. Tab positions are local, and offset is added when
 * talking to the pager and the listeners. selectTab either reports a click on the current tab or
 * animates the indicator and turns the pager. The animating flag blocks any new switch until the
 * slide ends. When an other-tab listener is set, clicks on other tabs only notify it and do not
 * switch.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout implements
		View.OnClickListener {

	int indicatorX;
	int indicatorLeft;
	boolean animating;
	private int currentPosition = 0;
	private OnOtherTabClickListener otherTabClickListener;
	private OnCurrentTabClickListener currentTabClickListener;
	private ViewPager viewPager;
	private View selectedView;
	private View[] tabViews;
	private int tabWidth;
	private int tabPadding;
	private int offset;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void animateIndicator(final int position, final View fromView, final View toView) {
		// Both ends are measured from fromView's own left, because the animation moves fromView
		// itself; tabPadding shifts the indicator inside the tab.
		float originalX = indicatorX - fromView.getLeft() + tabPadding;
		float targetX = toView.getLeft() - fromView.getLeft() + tabPadding;
		// A target that is not on a tab-width boundary is snapped to position * tabWidth, so
		// position 2 with 100 px tabs gives 200.
		if (targetX % tabWidth != 0) {
			targetX = tabWidth * position;
		}
		TranslateAnimation translateAnimation = new TranslateAnimation(originalX, targetX, 0.0F, 0.0F);
		translateAnimation.setDuration(200L);
		translateAnimation.setFillEnabled(true);
		// Fill-after keeps the indicator at the target when the animation ends instead of letting
		// it jump back.
		translateAnimation.setFillAfter(true);
		fromView.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				fromView.bringToFront();
				fromView.requestFocus();
				indicatorLeft = toView.getLeft();
				animating = false;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// indicatorX is set to the target at start, so the next slide begins from where this
			// one ends.
			public void onAnimationStart(Animation animation) {
				indicatorLeft = toView.getLeft();
				indicatorX = indicatorLeft;
				animating = true;
			}
		});
	}

	private void selectTab(int position, View tabView) {
		if (currentPosition == position) { // 选中的是当前tab
			if (currentTabClickListener != null) {
				currentTabClickListener.onCurrentTabClick(offset + position);
			}
		} else {// 选择了其它窗口
			// A tap while the indicator is still sliding is dropped, and currentPosition stays
			// unchanged.
			if (animating) { // 动画没执行完毕不做切换
				return;
			}
			animateIndicator(position, selectedView, tabView);
			viewPager.setCurrentItem(position + offset, true);
			currentPosition = position;

		}
	}

	public int getCurrPositon() {
		return currentPosition;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		if (otherTabClickListener == null) {
			selectTab(position, view);
		} else {
			// With the listener set, a click on the current tab does nothing, and other tabs only
			// notify the listener without switching here.
			if (currentPosition != position) {
				otherTabClickListener.onOtherTabClick(position + offset);
			}
		}

	}

	public void setCurrentItem(final int position) {
		if (tabViews != null && tabViews.length > position) {
			// tabViews is indexed by position minus offset.
			View tabView = tabViews[position - offset];
			selectTab(position, tabView);
		}
	}

	public void setOnCurrentTabClickListener(OnCurrentTabClickListener listener) {
		currentTabClickListener = listener;
	}

	public void setOnOtherTabClickListener(OnOtherTabClickListener listener) {
		otherTabClickListener = listener;
	}

	public void setTabsClickable(boolean clickable) {
		if (tabViews != null) {
			View[] views = tabViews;
			for (View v : views) {
				if (v != null)
					v.setClickable(clickable);
			}
		}
	}

	/**
	 * Binds the pager that the tabs turn and the indicator view that slides under the selected tab.
	 */
	public void setViewPager(ViewPager viewPager, View selectedView) {
		this.viewPager = viewPager;
		this.selectedView = selectedView;
	}

	public interface OnCurrentTabClickListener {
		public abstract void onCurrentTabClick(int index);
	}

	public interface OnOtherTabClickListener {
		public abstract void onOtherTabClick(int index);
	}
}
