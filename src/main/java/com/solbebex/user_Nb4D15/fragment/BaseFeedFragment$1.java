package com.solbebex.user_Nb4D15.fragment;

import android.os.Handler;
import android.os.Message;

class BaseFeedFragment$1 extends Handler {
    final BaseFeedFragment fragment;

    BaseFeedFragment$1(BaseFeedFragment baseFeedFragment) {
        super();
        fragment = baseFeedFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Wraps to the first page after the last. With pageCount 3, the positions go 0→1→2→0. Uses
        // currentPosition rather than asking the pager.
        fragment.viewPager.setCurrentItem(fragment.currentPosition < fragment.pageCount - 1 ? fragment.currentPosition + 1 : 0);
        // Reposts itself every 5000 ms, so one message keeps the loop running until code 100 is
        // removed.
        fragment.handler2.sendEmptyMessageDelayed(100, 5000L);
    }
}
