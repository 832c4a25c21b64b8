package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.request.FeedRequest;
import com.solbebex.user_Nb4D15.service.AuthHelper;

import java.io.File;

/**
 * Timeline request. The path is base, count and cursor, then "&user=<id>&asc=true" or
 * "&asc=false". ascending is read when the path is built, so a flipped order applies to the next
 * load.
 */
class TimelineFragment$7 extends FeedRequest
{

    final TimelineFragment fragment;
    File cacheFile = null;

    @Override
    protected final String getApiPath()
    {
        return String.format("%s%s%s%s%s", getBaseUrl(), getFeedCountString(), getNextCursorIdString(),
                "&user=" + AuthHelper.getUserId(), "&asc=" + fragment.ascending);
    }

    @Override
    protected String getBaseUrl()
    {
        return "timeline/profile/post";
    }

    @Override
    public File getCacheFile()
    {
        // Resolved once per request, from the fragment's cache file name.
        if(cacheFile == null)
        {
            cacheFile = new File(getContext().getCacheDir(), fragment.getCacheFileName());
        }
        return cacheFile;
    }

    TimelineFragment$7(TimelineFragment fragment, BaseListFragment baselistfragment, int type, AbstractStreamingApiCallbacks abstractstreamingapicallbacks)
    {
        super(baselistfragment, type, abstractstreamingapicallbacks);
        this.fragment = fragment;
    }
}
