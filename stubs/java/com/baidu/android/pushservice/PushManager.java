// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), written for this app: no push service, it only logs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork package=" + context.getPackageName() + " loginType=" + loginType
				+ " apiKey=" + (apiKey == null || apiKey.length() == 0 ? "none" : "given")
				+ ": no push service in this build");
	}
}
