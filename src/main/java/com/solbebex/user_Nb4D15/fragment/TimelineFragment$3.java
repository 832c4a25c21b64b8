package com.solbebex.user_Nb4D15.fragment;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.solbebex.user_Nb4D15.api.AbstractApiCallbacks;
import com.solbebex.user_Nb4D15.api.request.FetchTimeLineAdRequest;

import java.io.File;

/**
 * Ad request that always caches to vest_ad.json, the same file loadCachedFeedAd reads. The file is
 * resolved once per request.
 */
class TimelineFragment$3 extends FetchTimeLineAdRequest
{

    private File cacheFile;
    final TimelineFragment fragment;

    @Override
    public File getCacheFile()
    {
        if(cacheFile == null)
        {
            cacheFile = new File(getContext().getCacheDir(), "vest_ad.json");
        }
        return cacheFile;
    }

    @Override
    public boolean isNeedCache()
    {
        return true;
    }

    TimelineFragment$3(TimelineFragment fragment, Context context, LoaderManager loadermanager, AbstractApiCallbacks abstractapicallbacks)
    {
        super(context, loadermanager, abstractapicallbacks);
        this.fragment = fragment;
    }
}
