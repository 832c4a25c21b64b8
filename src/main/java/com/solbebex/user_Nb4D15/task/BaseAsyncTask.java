package com.solbebex.user_Nb4D15.task;

import android.os.AsyncTask;

/**
 * An AsyncTask that executeTask runs on the shared thread pool, so tasks run side by side.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public final void executeTask(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
