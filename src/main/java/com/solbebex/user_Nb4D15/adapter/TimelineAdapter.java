/*
 * Backs a timeline list of FeedInfo items in a list the adapter creates itself, which addItems
 * fills and removeItem or clear trim. Each position is typed by its feed's type: likes feeds are
 * type 2 and every other feed type 1. getView hands type 1 rows to TimelinePostRowAdapter to
 * create and bind, passing the context and fragment along, and gives type 2 rows a plain empty
 * View.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.adapter.row.TimelinePostRowAdapter;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends AbstractAdapter
{
    private BaseListFragment fragment;

    public TimelineAdapter(Context context, BaseListFragment fragment)
    {
        list = new ArrayList();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }
    
    /**
     * Removes and returns the item at the position, shifting later feeds down by one.
     */
    @Override
    public Object removeItem(int position)
    {
        return list.remove(position);
    }

    @Override
    public void clear()
    {
        list.clear();
    }

    @Override
    public void addItems(List items)
    {
        // Items must not be null, since addAll throws NullPointerException on null; an empty list
        // adds nothing.
        list.addAll(items);
    }

    public FeedInfo getFeed(int position)
    {
        return (FeedInfo)list.get(position);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    public int getFeedCount()
    {
        return list.size();
    }

    /**
     * Returns the id of the first feed, or null when the list is empty or its first element is
     * null.
     */
    public String getFirstFeedId()
    {
        if(!CollectionUtils.isEmpty(list))
        {
            FeedInfo feedInfo = (FeedInfo)list.get(0);
            if(feedInfo != null)
            {
                return feedInfo.getId();
            }
        }
        return null;
    }

    @Override
    public Object getItem(int position)
    {
        return getFeed(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Compares the feed's type with FeedTypeLikes' value: equal gives 2 and any other value
        // gives 1, so the row kind depends on this one test.
        return !StringUtils.isEqual(FeedInfo.FeedType.FeedTypeLikes.getValue(), ((FeedInfo)list.get(position)).getType()) ? 1 : 2;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Type 1 rows get a post row, bound here; type 2 rows get an empty view.
        if(convertView == null && getItemViewType(position) != 0)
        {
            if(getItemViewType(position) == 1)
            {
                convertView = TimelinePostRowAdapter.createView(parent);
            } else
            {
                convertView = new View(context);
            }
        }
        if(getItemViewType(position) != 0) 
        {
            if(getItemViewType(position) == 1)
            {
                TimelinePostRowAdapter.bindView(convertView, context, fragment, position, (FeedInfo)list.get(position));
            }
        }
        return convertView;
    }
}
