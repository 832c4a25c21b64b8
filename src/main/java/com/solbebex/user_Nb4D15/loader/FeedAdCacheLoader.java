/*
 * Caches one BaseListResponse and hands it to the loader's client only while started, keeping it
 * for redelivery on the next start. deliverOnly starts true, so no background load runs until
 * setDeliverOnly(false); after that, a start with an empty cache forces fetchInBackground, which
 * returns null here. A reset cancels loading and drops the cache.
 */
package com.solbebex.user_Nb4D15.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.solbebex.user_Nb4D15.model.BaseListResponse;

public class FeedAdCacheLoader extends AsyncTaskLoader {

    protected boolean deliverOnly = true;

    private BaseListResponse cachedResponse;

    public FeedAdCacheLoader(Context context) {
        super(context);
    }

    public void deliver(BaseListResponse response) {
        // Stored even while stopped, so the next onStartLoading delivers it.
        cachedResponse = response;
        if (isStarted()) {
            super.deliverResult(cachedResponse);
        }
    }

    public BaseListResponse fetchInBackground() {
        return null;
    }

    @Override
    public void deliverResult(Object data) {
        deliver((BaseListResponse) data);
    }

    @Override
    public Object loadInBackground() {
        return fetchInBackground();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cachedResponse != null) {
            cachedResponse = null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (cachedResponse != null) {
            deliver(cachedResponse);
        }
        if (cachedResponse == null && !deliverOnly)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void setDeliverOnly(boolean deliverOnly) {
        this.deliverOnly = deliverOnly;
    }
}
