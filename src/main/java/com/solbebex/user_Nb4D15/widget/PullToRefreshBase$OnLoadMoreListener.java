package com.solbebex.user_Nb4D15.widget;

/**
 * Called by the list's footer click after the footer is made visible.
 */
public interface PullToRefreshBase$OnLoadMoreListener {
   void onLoadMore();
}
