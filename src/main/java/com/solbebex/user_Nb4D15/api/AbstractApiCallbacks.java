package com.solbebex.user_Nb4D15.api;

/**
 * Listener of one request. On the main thread: onStart when the request is started, then
 * onResult (which hands the result to onSuccess) or onError, then onFinish.
 */
public abstract class AbstractApiCallbacks {

	protected void onStart() {
	}

	protected void onFinish() {
	}

	protected void onError(ApiResponse response) {
	}

	protected void onSuccess(Object result) {
	}

	protected void onResult(Object result) {
		onSuccess(result);
	}
}
