/*
 * Pairs a task with the values passed to it in a handler message.
 */
package com.solbebex.user_Nb4D15.cache;

class AsyncTaskResult {
    final MyAsyncTask task;
    final Object[] params;

    AsyncTaskResult(MyAsyncTask asyncTask, Object... data) {
        this.task = asyncTask;
        this.params = data;
    }
}
