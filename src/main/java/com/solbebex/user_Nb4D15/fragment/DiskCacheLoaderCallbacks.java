/*
 * Loads the fragment's cached list response on a background thread and hands it back to the
 * fragment once. onCreateLoader builds a loader whose background work asks the fragment for its
 * cached response and wraps it in a DiskCacheResult, or yields null when there is none.
 * onLoadFinished then destroys that loader and passes the result to the fragment's loadFromCache.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;

import com.solbebex.user_Nb4D15.loader.DiskCacheLoader;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;

class DiskCacheLoaderCallbacks implements LoaderCallbacks<DiskCacheResult> {

    final BaseListFragment fragment;

    DiskCacheLoaderCallbacks(BaseListFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public Loader<DiskCacheResult> onCreateLoader(int id, Bundle args) {
        DiskCacheLoader loader = new DiskCacheLoader(fragment.getActivity()) {
            @Override
            public DiskCacheResult loadCache() {
                // A null cached response becomes a null result rather than an empty
                // DiskCacheResult, so loadFromCache must handle null.
                BaseListResponse baseListResponse = fragment.getCachedResponse();
                if(baseListResponse != null){
                    DiskCacheResult diskCacheResult = new DiskCacheResult();
                    diskCacheResult.setBaseListResponse(baseListResponse);
                    return diskCacheResult;
                }else{
                    return null;
                }
            }

            @Override
            public DiskCacheResult loadInBackground() {
                return loadCache();
            }

        };
        // Bundle.getBoolean returns false for a missing key, so any non-null args without a true
        // "deliverOnly" turn deliver-only off; null args leave the loader's own setting.
        if (args != null) {
            if (!args.getBoolean("deliverOnly")) {
                loader.setDeliverOnly(false);
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<DiskCacheResult> loader, DiskCacheResult data) {
        deliverResult(loader, data);
    }

    public void deliverResult(Loader<DiskCacheResult> loader, DiskCacheResult data){
        // A detached fragment has no activity, so in that case the result is dropped and the
        // loader is not destroyed.
        if (fragment.getActivity() != null) {
            // The loader is destroyed by id before the data is used, so it cannot deliver the
            // cached result a second time.
            fragment.getActivity().getSupportLoaderManager().destroyLoader(loader.getId());

            Log.d("BaseListFragment", "onLoadFinished(), getAdapter().getCount()="
                    + fragment.getAdapter().getCount()
                    + ", loader.getId()=" + loader.getId() + ", diskCacheResult=" + data);

            fragment.loadFromCache(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<DiskCacheResult> loader) {
    }
}
