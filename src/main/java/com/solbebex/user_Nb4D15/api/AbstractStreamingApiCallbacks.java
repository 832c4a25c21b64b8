package com.solbebex.user_Nb4D15.api;

/**
 * Listener of a streaming request. Besides the calls of AbstractApiCallbacks: onRequestStart
 * after onStart; onRequestFail after onError; then onApiResponse with every answer and
 * onRequestFinished, both before onFinish.
 */
public abstract class AbstractStreamingApiCallbacks extends AbstractApiCallbacks {

	public void onRequestStart() {
	}

	public void onRequestFinished() {
	}

	protected void onRequestFail(ApiResponse response) {
	}

	protected void onApiResponse(ApiResponse response) {
	}
}
