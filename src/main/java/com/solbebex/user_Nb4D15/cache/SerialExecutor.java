/*
 * Runs submitted runnables one at a time, in submission order, on
 * MyAsyncTask.THREAD_POOL_EXECUTOR. Each runnable is wrapped so that finishing it starts the next
 * queued one.
 */
package com.solbebex.user_Nb4D15.cache;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
    final ArrayDeque mTasks = new ArrayDeque();
    Runnable mActive;

    /**
     * Moves the next wrapper into mActive, or sets mActive to null when the queue is empty so the
     * next execute restarts the chain.
     */
    protected synchronized void scheduleNext() {
        if ((mActive = (Runnable) mTasks.poll()) != null) {
            MyAsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }

    @Override
    public synchronized void execute(final Runnable r) {
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    // Runs in finally so a runnable that throws still hands off to the next.
                    scheduleNext();
                }
            }
        });

        if (mActive == null) {
            scheduleNext();
        }
    }
}
