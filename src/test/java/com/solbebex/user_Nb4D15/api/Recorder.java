package com.solbebex.user_Nb4D15.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Callbacks that write down what they are called with, in order; and the wait for them. */
class Recorder extends AbstractStreamingApiCallbacks {

	final List<String> calls = new ArrayList<String>();
	final List<Object> results = new ArrayList<Object>();
	ApiResponse error;
	int finished;

	@Override
	protected void onStart() {
		calls.add("start");
	}

	@Override
	public void onRequestStart() {
		calls.add("requestStart");
	}

	@Override
	protected void onResult(Object result) {
		calls.add("result");
		super.onResult(result);
	}

	@Override
	protected void onSuccess(Object result) {
		calls.add("success");
		results.add(result);
	}

	@Override
	protected void onError(ApiResponse response) {
		calls.add("error");
		error = response;
	}

	@Override
	protected void onRequestFail(ApiResponse response) {
		calls.add("requestFail");
	}

	@Override
	protected void onApiResponse(ApiResponse response) {
		calls.add("apiResponse");
	}

	@Override
	public void onRequestFinished() {
		calls.add("requestFinished");
	}

	@Override
	protected void onFinish() {
		calls.add("finish");
		finished++;
	}

	/** Runs the main looper until onFinish has been called count times in all. */
	void await(int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (finished < count) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > deadline) {
				fail("no answer; calls so far: " + calls);
			}
			Thread.sleep(10);
		}
	}

	/** A message the replacement server answers with, from its data file. */
	static String serverMessage(String key) throws IOException {
		return new ObjectMapper().readTree(new File("stubs/server/data.json")).get("messages").get(key).asText();
	}
}
