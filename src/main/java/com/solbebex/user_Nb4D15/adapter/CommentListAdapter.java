/*
 * Backs a comment list with CommentInfo items stored in the inherited list. Each row's view is
 * created and bound through CommentRowAdapter's static methods, with the FeedDetailFragment passed
 * along for the row to use. Items are added, removed or cleared directly on the list. The caller
 * must call notifyDataSetChanged afterwards.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.adapter.row.CommentRowAdapter;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.model.CommentInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends AbstractAdapter {

	protected FeedDetailFragment fragment;
	
	public CommentListAdapter(Context context, FeedDetailFragment fragment) {
		super();
		super.context = context;
		super.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
		
		// The inherited field has no initializer, so this creates the list that every other method
		// depends on.
		if(list == null){
			list = new ArrayList();
		}
	}

	public Object removeItem(int position) {
		return position < getCount() ? this.list.remove(position) : null;
	}

	public void clear() {
		this.list.clear();
	}
	
	/**
	 * Appends the caller's items as they are. A null argument is not handled here and goes
	 * straight to addAll.
	 */
	public void addItems(List data) {
		this.list.addAll(data);
	}

	/**
	 * Same bounds rule as removeItem: past the end gives null.
	 */
	public CommentInfo getComment(int position) {
		CommentInfo item = null;
		if (position < getCount()) {
			item = (CommentInfo)this.list.get(position);
		}
		return item;
	}

	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List getList() {
		return this.list;
	}

	/**
	 * A new row is created only when there is no recycled view. Binding happens every time, so the
	 * recycled view shows the item at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = CommentRowAdapter.createView(parent);
		}
		CommentRowAdapter.bindView(position, fragment, convertView, (CommentInfo)this.list.get(position));

		return convertView;
	}

}
