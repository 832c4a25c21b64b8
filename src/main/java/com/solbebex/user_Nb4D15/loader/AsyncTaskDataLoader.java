/*
 * Base loader whose background work returns null; results that arrive after a reset are dropped,
 * and a reset also cancels any running load.
 */
package com.solbebex.user_Nb4D15.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public class AsyncTaskDataLoader extends AsyncTaskLoader {

    public AsyncTaskDataLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Object data) {
        // Skips delivery once reset, so a cleared loader gets no stale data.
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    @Override
    public Object loadInBackground() {
        return null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }
}
