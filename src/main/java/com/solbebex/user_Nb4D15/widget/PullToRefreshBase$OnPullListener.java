package com.solbebex.user_Nb4D15.widget;

/**
 * pullValue is zero or negative: half the finger travel, before any height limit.
 */
public interface PullToRefreshBase$OnPullListener {
   void onPull(int pullValue, boolean limitedHeight);
}
