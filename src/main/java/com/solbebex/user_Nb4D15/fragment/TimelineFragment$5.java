package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.widget.PullToRefreshBase$OnRefreshListener;

/**
 * Pull-to-refresh reloads the timeline from the start, in the saved order, and fetches the ads
 * again.
 */
class TimelineFragment$5
        implements PullToRefreshBase$OnRefreshListener
{

    final TimelineFragment fragment;

    @Override
    public void onRefresh()
    {
        fragment.constructAndPerformRequest2(true, fragment.ascending);
        fragment.fetchFeedAd();
    }

    TimelineFragment$5(TimelineFragment fragment)
    {
        this.fragment = fragment;
    }
}
