package com.solbebex.user_Nb4D15.widget;

/**
 * Called on release past the header height; answer with onRefreshComplete.
 */
public interface PullToRefreshBase$OnRefreshListener {
   void onRefresh();
}
