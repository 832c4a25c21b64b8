/*
 * Shows feed items as grid rows. list holds every item in order, and rows holds one List of
 * FeedInfo per displayed row. addItems adds to both, so counts, getItem and getView work on rows
 * rather than on single items. createRowView and bindRow are the hooks a subclass overrides to
 * change the row layout.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.adapter.row.GridFeedRowAdapter;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo.FeedType;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GridFeedAdapter extends AbstractAdapter {
	protected List rows = new ArrayList();
	protected BaseListFragment fragment;
	
	public GridFeedAdapter(Context context, BaseListFragment fragment) {
		super();
		list = new ArrayList();
		super.context = context;
		super.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}
	
	protected View createRowView(int position, ViewGroup parent) {
		return GridFeedRowAdapter.createView(parent);
	}
	
	public Object removeItem(int position) {
		Log.debug("FeedAdapter", "removeItem(), position="+position+"mRows.size"+this.rows.size());
		return this.rows.remove(position);
	}
	
	public void clear() {
		this.list.clear();
		this.rows.clear();
	}
	
	protected void bindRow(int position, View view) {
		GridFeedRowAdapter.bindView(position, fragment, view, (List) this.rows.get(position));
	}
	
	/**
	 * The caller's data list is changed here: its first element may be removed once list has
	 * already taken a copy of every item.
	 */
	public void addItems(List data) {
		
		if (CollectionUtils.isEmpty(data))
			return;
		
		StringUtils.isEqual(((FeedInfo)data.get(0)).getType(), FeedType.FeedTypeLikes.getValue());
		
		List lastFeedInfoList = null;
		if (!CollectionUtils.isEmpty(this.list) && !CollectionUtils.isEmpty(this.rows)) {
			StringUtils.isEqual(((FeedInfo)this.list.get(this.list.size() - 1)).getType(), FeedType.FeedTypeLikes.getValue());
			lastFeedInfoList = (List) this.rows.get(this.rows.size() - 1);
		}
		this.list.addAll(data);
		// Tops up a last row that holds fewer than two items. Example: the last row has 1 item and
		// 3 arrive. The first item joins that row, and the other 2 go to groupIntoRows as new
		// rows. All 3 still land in list.
		if (!CollectionUtils.isEmpty(lastFeedInfoList) && (lastFeedInfoList.size() < 2)) {
			lastFeedInfoList.add(data.get(0));
			data.remove(0);
		}
		
		List tempRows = GridFeedRowAdapter.groupIntoRows(data);
		if (!CollectionUtils.isEmpty(tempRows))
			this.rows.addAll(tempRows);
		
	}
	
	/**
	 * Returns null for any position outside 0 to rowCount - 1, not an exception.
	 */
	public List getRow(int position) {
		List item = null;
		if ((position >= 0) && (position < getRowCount())) {
			item = (List) this.rows.get(position);
		}
		return item;
	}

	public int getCount() {
		return getRowCount();
	}
	
	/**
	 * Returns null when there are no rows, when the first row is empty, or when its first entry is
	 * null.
	 */
	public String getFirstFeedId() {
		if (!CollectionUtils.isEmpty(rows) && !CollectionUtils.isEmpty((Collection)rows.get(0))) {
			FeedInfo feedInfo = (FeedInfo) ((List)rows.get(0)).get(0);
			if (feedInfo != null) {
				return feedInfo.getId();
			}
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getRowCount() {
		return this.rows.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createRowView(position, parent);
		}
		bindRow(position, convertView);

		return convertView;
	}

}
