/*
 * Base adapter for rows that reveal a right-hand panel when swiped sideways. It keeps at most one
 * row open, recorded in openScrollView and openPosition, where -1 means none. getView builds or
 * recycles the row, calls fillRow so subclasses supply the content, and installs slide callbacks.
 * Those callbacks keep the single-open-row rule as rows open, close or are touched.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.solbebex.user_Nb4D15.widget.ListViewHorizontalScrollView;
import com.solbebex.user_Nb4D15.widget.ListViewHorizontalScrollView.OnSlideListener;

public abstract class BaseHorizontalScrollViewAdapter extends AbstractAdapter {
	
	private boolean enable = true;
	
	private int rowWidth;
	
	ListViewHorizontalScrollView openScrollView;
	int openPosition = -1;
	
	abstract public View fillRow(int position, View convertView, ViewGroup leftContainer, ViewGroup rightContainer);
	
	public void closeOpened() {
		if (openScrollView != null) {
			openScrollView.close(true);
			resetOpen();
		}
	}
	
	/**
	 * The redraw lets getView open the recycled row that now matches this position.
	 */
	void setOpenPosition(int position) {
		this.openPosition = position;
		notifyDataSetChanged();
	}
	
	public void resetOpen() {
		openScrollView = null;
		openPosition = -1;
	}
	
	/**
	 * Final so that subclasses fill content only through fillRow and cannot skip the open-row
	 * bookkeeping.
	 */
	@Deprecated
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_scroll, null);
			final ScrollRowHolder holder = new ScrollRowHolder(this);
			holder.leftContainer = (ViewGroup) convertView.findViewById(R.id.id_list_item_scroll_left_container);
			holder.rightContainer = (ViewGroup) convertView.findViewById(R.id.id_list_item_scroll_right_container);
			holder.scrollView = (ListViewHorizontalScrollView) convertView.findViewById(R.id.scrollView);
			convertView.setTag(holder);

			//在第一次加载该行的时候设置其宽度为一屏 🐝
			if (this.rowWidth < 1) {
				this.rowWidth = ViewUtils.getScreenWidth(context);
			}
			holder.leftContainer.getLayoutParams().width = rowWidth;
			
			fillRow(position, null, holder.leftContainer, holder.rightContainer);
			holder.scrollView.setOnSlideListener(new OnSlideListener() {

				@Override
				public void onOpened() {
					// Rows are compared by UID. Opening one row slides the previously open row
					// shut, so only one is open at a time.
					if (openScrollView != null && openScrollView.getUID() != holder.scrollView.getUID()) {
						openScrollView.close(true);
					}
					openScrollView = holder.scrollView;
					openPosition = position;
				}

				@Override
				public void onClosed() {
					// Clears the record only if this row is the one recorded as open. A late close
					// from another row therefore leaves the current open row alone.
					if (openPosition == position) {
						openScrollView = null;
						openPosition = -1;
					}
				}

				@Override
				public void onTouched() {
					closeOpened();
				}
			});
			holder.scrollView.setEnable(isEnable());
		} else {
			final ScrollRowHolder tag = (ScrollRowHolder) convertView.getTag();
			fillRow(position, convertView, tag.leftContainer, tag.rightContainer);
			// The listener is set again on every bind because it captures position. A recycled
			// view would otherwise report its old row.
			tag.scrollView.setOnSlideListener(new OnSlideListener() {

				@Override
				public void onOpened() {
					if (openScrollView != null && openScrollView.getUID() != tag.scrollView.getUID()) {
						openScrollView.close(true);
					}
					openScrollView = tag.scrollView;
					openPosition = position;
				}

				@Override
				public void onClosed() {
					if (openPosition == position) {
						openScrollView = null;
						openPosition = -1;
					}
				}

				@Override
				public void onTouched() {
					closeOpened();
				}
			});
			// Recycled views carry the previous row's scroll state. Opening or closing them
			// without animation makes the view match openPosition.
			if( position == openPosition ) {
			    tag.scrollView.open(false);
			    openScrollView = tag.scrollView;
			} else {
                tag.scrollView.close(false);
            }
            tag.scrollView.setEnable(isEnable());
		}
		return convertView;
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	public boolean isOpen() {
		return openScrollView != null;
	}
	
	/**
	 * Changing the flag closes any open row. New binds pass the flag to each row's scroll view.
	 */
	public void setEnable(boolean flag) {
		enable = flag;
		closeOpened();
	}
}
