/*
 * Handles the feedback submission request for its fragment. The send button is disabled when the
 * request starts and re-enabled when it finishes, so it cannot be pressed again while the request
 * runs. A failure shows the server's error text, or a stock message when there is none. A
 * successful Meta response thanks the user and backs out of the screen.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.os.Handler;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.AbstractApiCallbacks;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.model.Meta;
import com.solbebex.user_Nb4D15.utils.Toaster;

class FeedBackApiCallbacks extends AbstractApiCallbacks {

    final FeedBackFragment fragment;

    FeedBackApiCallbacks(FeedBackFragment fragment){
        this.fragment =fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        fragment.sendButton.setEnabled(false);
    }

    @Override
    protected void onError(ApiResponse error) {
        super.onError(error);
        // An error with a null or empty message falls through to the stock "submit failed" string.
        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
            Toaster.showInActivity(fragment.getActivity(),
                    error.getErrorMessage());
        } else {
            Toaster.showInActivity(fragment.getActivity(),
                    fragment.getResources().getString(R.string.submit_failed_feedback));
        }
    }

    protected void onMetaReceived(Meta meta) {
        // The work is posted to a Handler on the current thread's looper and runs later, so it
        // checks isAdded first; a detached fragment would have no activity to toast in or to press
        // back on.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isAdded()) {
                    return;
                }

                Toaster.showInActivity(fragment.getActivity(),
                        fragment.getResources().getString(R.string.thanks_feedback));

                fragment.getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void onSuccess(Object data) {
        onMetaReceived((Meta)data);
    }

    @Override
    public void onFinish() {
        super.onFinish();

        fragment.sendButton.setEnabled(true);
    }
}
