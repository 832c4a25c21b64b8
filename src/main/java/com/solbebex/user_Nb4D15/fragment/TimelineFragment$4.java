package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.audio.OfflineIconController;

/**
 * Delayed task. It checks isResumed because the fragment may pause during the delay.
 */
class TimelineFragment$4
        implements Runnable
{

    final TimelineFragment fragment;

    @Override
    public void run()
    {
        if(!fragment.isResumed())
        {
            return;
        } else
        {
            OfflineIconController.getInstance().updateOfflineInfo(fragment.getActivity());
            return;
        }
    }

    TimelineFragment$4(TimelineFragment fragment)
    {
        this.fragment = fragment;
    }
}
