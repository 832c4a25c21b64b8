package com.solbebex.user_Nb4D15.widget;

/**
 * A gesture refresh switches LoadAndRefresh to PullToRefresh; SoundEffectDelayed is never set
 * here.
 */
public enum PullToRefreshBase$RefreshMode {
   SoundEffectDelayed,
   LoadAndRefresh,
   PullToRefresh
}
