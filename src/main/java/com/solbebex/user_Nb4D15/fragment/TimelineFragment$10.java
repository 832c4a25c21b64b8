package com.solbebex.user_Nb4D15.fragment;

import android.view.MotionEvent;
import android.view.View;

class TimelineFragment$10
        implements android.view.View.OnTouchListener
{

    final TimelineFragment fragment;

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // Action 0 (DOWN) pauses rotation while the pager is touched. 1 (UP) and 3 (CANCEL)
        // restart it after a full interval. Returning false leaves the touch to the pager.
        if(motionevent.getAction() == 0)
        {
            fragment.autoScrollHandler.removeMessages(100);
        } else
        if(motionevent.getAction() == 1 || motionevent.getAction() == 3)
        {
            fragment.autoScrollHandler.sendEmptyMessageDelayed(100, fragment.switchIntervalMillis);
            return false;
        }
        return false;
    }

    TimelineFragment$10(TimelineFragment fragment)
    {
        this.fragment = fragment;
    }
}
