/*
 * Dispatches task messages on the handler's thread. A result message finishes the task with the
 * first packed value, and a progress message hands every value to onProgressUpdate. Other what
 * codes are ignored.
 */
package com.solbebex.user_Nb4D15.cache;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        switch (msg.what) {
            case MyAsyncTask.MESSAGE_POST_RESULT:
                result.task.finish(result.params[0]);
                break;
            case MyAsyncTask.MESSAGE_POST_PROGRESS:
                result.task.onProgressUpdate(result.params);
                break;
        }
    }
}
