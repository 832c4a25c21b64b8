package com.solbebex.user_Nb4D15.widget;

/**
 * Callback with no arguments, named for the last item becoming visible.
 */
public interface PullToRefreshBase$OnLastItemVisibleListener {
   void onLastItemVisible();
}
