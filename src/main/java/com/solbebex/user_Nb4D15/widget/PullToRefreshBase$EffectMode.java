package com.solbebex.user_Nb4D15.widget;

/**
 * Controls the pull sounds; NoEffect is never changed by the base class.
 */
public enum PullToRefreshBase$EffectMode {
   NoEffect,
   Locked,
   Unlocked
}
