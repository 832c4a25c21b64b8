package com.solbebex.user_Nb4D15.fragment;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.solbebex.user_Nb4D15.widget.AdViewPager;

/**
 * Ad auto-rotation: moves to the next page and queues the next switch. A message that arrives
 * early is dropped without re-posting, so duplicate chains collapse into one.
 */
class TimelineFragment$1
        extends Handler
{

    final TimelineFragment fragment;

    @Override
    public void handleMessage(Message message)
    {
        long now = SystemClock.uptimeMillis();
        if(now - fragment.lastSwitchTime < fragment.switchIntervalMillis)
        {
            return;
        } else
        {
            fragment.lastSwitchTime = now;
            AdViewPager adviewpager = fragment.adViewPager;
            int i;
            // Wraps to the first page. For example, with pageCount 3, page 2 goes to 0.
            if(fragment.currentPage >= fragment.pageCount - 1)
            {
                i = 0;
            } else
            {
                i = 1 + fragment.currentPage;
            }
            adviewpager.setCurrentItem(i);
            fragment.autoScrollHandler.sendEmptyMessageDelayed(100, fragment.switchIntervalMillis);
            return;
        }
    }

    TimelineFragment$1(TimelineFragment fragment)
    {
        this.fragment = fragment;
    }
}
