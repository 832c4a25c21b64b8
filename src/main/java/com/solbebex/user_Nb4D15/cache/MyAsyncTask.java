package com.solbebex.user_Nb4D15.cache;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A task in the shape of android.os.AsyncTask: doInBackground runs on an executor, and progress
 * and the result come back to the thread that started the task through InternalHandler (message
 * 2 carries progress, message 1 the result). Start tasks from the main thread only, since the
 * handler is bound to the looper of the first thread that starts one.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    static final int MESSAGE_POST_RESULT = 1;
    static final int MESSAGE_POST_PROGRESS = 2;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MyAsyncTask #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors() + 1, THREAD_FACTORY);

    private static InternalHandler handler;

    private final WorkerCallable worker;

    public MyAsyncTask() {
        worker = new WorkerCallable() {
            @Override
            @SuppressWarnings("unchecked")
            public Object call() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Result result = null;
                // The result is posted even when doInBackground throws, so onPostExecute always
                // runs (with null then).
                try {
                    result = doInBackground((Params[]) params);
                } finally {
                    postResult(result);
                }
                return result;
            }
        };
    }

    private static synchronized InternalHandler getHandler() {
        if (handler == null) {
            handler = new InternalHandler();
        }
        return handler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /** Called from doInBackground; onProgressUpdate receives the values on the main thread. */
    protected final void publishProgress(Progress... values) {
        getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult(this, values)).sendToTarget();
    }

    private void postResult(Result result) {
        getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult(this, new Object[] { result }))
                .sendToTarget();
    }

    void finish(Result result) {
        onPostExecute(result);
    }

    public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        getHandler();
        worker.params = params;
        executor.execute(new FutureTask<Object>(worker));
        return this;
    }
}
