/*
 * A horizontally scrolling strip of tabs tied to a ViewPager. On each page change it marks the
 * matching tab selected and smooth-scrolls the strip toward that tab. Tab clicks read the tab
 * index from the view tag, notify either the current-tab or the other-tab listener, and then turn
 * the pager. Scroll and state events are passed on unchanged to an optional outer page listener.
 * viewPager must be set before any page is selected, because setCurrentItem throws while it is
 * null.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solbebex.user_Nb4D15.R;

public class TabPageIndicator extends HorizontalScrollView implements
		OnPageChangeListener {
	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab highlight is updated before the outer listener hears of the new page.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	private final View.OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each tab's tag must hold its Integer index, or the unboxing here throws.
			int index = (Integer) view.getTag();
			if (selectedPosition == index) {
				if (currentTabClickListener != null) {
					currentTabClickListener.onCurrentTabClick(index);
				}
			} else {
				if (otherTabClickListener != null) {
					otherTabClickListener.onOtherTabClick(index);
				}
			}
			// This runs in both cases, so a click on the current tab also sets the pager to that
			// page again.
			viewPager.setCurrentItem(index);
		}
	};
	private final LinearLayout tabContainer;
	OnCurrentTabClickListener currentTabClickListener;
	OnOtherTabClickListener otherTabClickListener;
	/**
	 * Holds the index of the selected tab; onMeasure re-applies it when the width changes.
	 */
	int selectedPosition;
	ViewPager viewPager;
	private OnPageChangeListener pageChangeListener;
	Runnable scrollRunnable;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabContainer = new LinearLayout(context);
		tabContainer.setBackgroundResource(R.drawable.indicater_bg);
		addView(tabContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void scrollToChild(final int position) {
		final View tabView = tabContainer.getChildAt(position);
		// Only one pending scroll is kept, so an earlier one that has not run yet is cancelled
		// before the new one is posted.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Uses half the selected tab's width per position. With 200 px tabs, position 3
				// scrolls to x = 300.
				int x = (int) (1.0 / 2 * tabView.getWidth() * position);
				smoothScrollTo(x, 0);
				// Clearing the field marks that no scroll is pending, so attach and detach leave
				// it alone.
				scrollRunnable = null;
			}
		};
		// The scroll waits in the view's message queue and runs after the current work on the UI
		// thread.
		post(scrollRunnable);
	}

	private void setCurrentItem(int position) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedPosition = position;
		viewPager.setCurrentItem(position);

		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			final boolean select = (i == position);
			child.setSelected(select);
			if (select) {
				scrollToChild(position); // 动态修改上方选中滑块的位置
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll still pending at detach was removed from the queue, so it is posted again here.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An EXACTLY width mode means the width is fixed, so the strip fills the viewport and
		// stretches its tabs across it.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// When a fixed width changes, the selection is applied again so the strip scrolls to the
		// selected tab for the new width.
		if (lockedExpanded && oldWidth != newWidth) {
			setCurrentItem(selectedPosition);
		}
	}

	public void setOnCurrentTabClickListener(
			OnCurrentTabClickListener currentTabClickListener) {
		this.currentTabClickListener = currentTabClickListener;
	}

	public void setOnOtherTabClickListener(
			OnOtherTabClickListener otherTabClickListener) {
		this.otherTabClickListener = otherTabClickListener;
	}

	public void setOnPageChangeListener(
			OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public interface OnCurrentTabClickListener {
		void onCurrentTabClick(int index);
	}

	public interface OnOtherTabClickListener {
		void onOtherTabClick(int index);
	}
}
