package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Pull-to-refresh around an AbsListView: a pull may start only while the list shows its top.
 */
public abstract class PullToRefreshAdapterViewBase extends PullToRefreshBase {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, LoadingLayout headerLayout) {
        super(context, headerLayout);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ((AbsListView) getRefreshableView()).setOnScrollListener(listener);
    }

    /**
     * True for an empty list, or when the first row is shown with its top edge inside the list.
     */
    @Override
    protected boolean isReadyForPull() {
        AbsListView list = (AbsListView) getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= 0;
    }
}
