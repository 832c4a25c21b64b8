package com.solbebex.user_Nb4D15.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.solbebex.user_Nb4D15.model.DiskCacheResult;

/**
 * Reads a cached list with loadCache() on the loader's thread. Keeps the last result and delivers
 * it again on start; deliverOnly starts as true, so no read runs until it is cleared.
 */
public abstract class DiskCacheLoader extends AsyncTaskLoader<DiskCacheResult> {

    protected boolean deliverOnly = true;

    private DiskCacheResult cachedResult;

    public DiskCacheLoader(Context context) {
        super(context);
    }

    public abstract DiskCacheResult loadCache();

    @Override
    public DiskCacheResult loadInBackground() {
        return loadCache();
    }

    @Override
    public void deliverResult(DiskCacheResult data) {
        // Kept even while the loader is stopped, and delivered once it starts.
        cachedResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (cachedResult == null && !deliverOnly)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        cachedResult = null;
    }

    public void setDeliverOnly(boolean deliverOnly) {
        this.deliverOnly = deliverOnly;
    }
}
