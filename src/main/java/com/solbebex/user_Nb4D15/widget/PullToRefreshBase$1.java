package com.solbebex.user_Nb4D15.widget;

import com.solbebex.user_Nb4D15.utils.SmoothScrollRunnable$OnScrollFinishListener;

/**
 * Attached to every scroll animation; the finish event is ignored.
 */
class PullToRefreshBase$1 implements SmoothScrollRunnable$OnScrollFinishListener {
   final PullToRefreshBase owner;

   PullToRefreshBase$1(PullToRefreshBase owner) {
      this.owner = owner;
   }

   @Override
   public void onScrollFinish() {
   }
}
