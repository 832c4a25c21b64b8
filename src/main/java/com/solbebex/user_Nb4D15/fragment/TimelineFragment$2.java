package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.model.BaseListResponse;

/**
 * Passes each ad response to showFeedAd, which ignores empty responses and ones that arrive while
 * the vest switch is off.
 */
class TimelineFragment$2 extends AbstractStreamingApiCallbacks
{

    final TimelineFragment fragment;

    protected void onFeedResponse(BaseListResponse baselistresponse)
    {
        fragment.showFeedAd(baselistresponse);
    }

    @Override
    protected void onSuccess(Object obj)
    {
        onFeedResponse((BaseListResponse)obj);
    }

    TimelineFragment$2(TimelineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
