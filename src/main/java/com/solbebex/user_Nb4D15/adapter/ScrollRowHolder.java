/*
 * Holds the left and right containers and the horizontal scroll view of one row, plus the
 * BaseHorizontalScrollViewAdapter passed to its constructor.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.widget.ListViewHorizontalScrollView;

class ScrollRowHolder
{
    final BaseHorizontalScrollViewAdapter adapter;
    ViewGroup leftContainer;
    ViewGroup rightContainer;
    ListViewHorizontalScrollView scrollView;

    ScrollRowHolder(BaseHorizontalScrollViewAdapter baseHorizontalScrollViewAdapter)
    {
        this.adapter = baseHorizontalScrollViewAdapter;
    }
}
