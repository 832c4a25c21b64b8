/*
 * Base for list adapters that keep their items in the shared list field. Subclasses must assign
 * list before getCount is called. The default removeItem removes nothing and returns null.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.solbebex.user_Nb4D15.utils.CollectionUtils;

import java.util.List;

public abstract class AbstractAdapter extends BaseAdapter {
	protected List	list;
	protected	Context context;
	protected	LayoutInflater inflater;

	public Object removeItem(int position) {
		return null;
	}

	public abstract void clear();
	public abstract void addItems(List data);

	public int getCount() {
		return list.size();
	}

	public List getList() {
		return list;
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(list);
	}
}
