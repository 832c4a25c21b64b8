package com.solbebex.user_Nb4D15.widget;

/**
 * Called when a pull is released without starting or keeping a refresh.
 */
public interface PullToRefreshBase$OnPullCancelListener {
   void onPullCancel();
}
