/*
 * Loads a file path string in the background through fetchInBackground, which returns null here,
 * and caches it in path. Starting redelivers a cached path, or forces a load when none is cached
 * and deliverOnly is false. A cancelled result is treated as a file to delete, and a reset clears
 * the cached path.
 */
package com.solbebex.user_Nb4D15.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.io.File;

public class AudioFetchLoader extends AsyncTaskLoader {

    protected String path;
    protected boolean deliverOnly;

    public String fetchInBackground() {
        return null;
    }

    public void deliver(String _path) {
        super.deliverResult(_path);
    }

    public void cancelAndDelete(String _path) {
        super.onCanceled(_path);
        if (!TextUtils.isEmpty(_path)) {
            File file = new File(_path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void deliverResult(Object data) {
        path = (String) data;
        deliver(path);
    }

    @Override
    public Object loadInBackground() {
        return fetchInBackground();
    }

    @Override
    public void onCanceled(Object data) {
        // The cast assumes results are String paths; the file behind a discarded result is
        // removed.
        cancelAndDelete((String) data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        path = null;
    }

    @Override
    protected void onStartLoading() {
        // With deliverOnly true and no cached path, starting neither loads nor delivers.
        if (path == null && !deliverOnly) {
            forceLoad();
        }
        if (path != null) {
            deliver(path);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void setDeliverOnly(boolean deliverOnly) {
        this.deliverOnly = deliverOnly;
    }

    protected AudioFetchLoader(Context context) {
        super(context);
    }
}
