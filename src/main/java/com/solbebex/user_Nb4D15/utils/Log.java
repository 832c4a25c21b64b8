/*
 * Thin wrappers over android.util.Log that put eight dashes before each message. Only error passes
 * a throwable and returns the platform's result; logError logs at error level without a throwable.
 */
package com.solbebex.user_Nb4D15.utils;

public class Log {
	
	public static int error(String tag, String info, Throwable throwable){
		return android.util.Log.e(tag, "--------"+info, throwable);
	}

	public static void info(String tag, String info) {
		android.util.Log.i(tag, "--------"+info);
	}

	public static void debug(String tag, String info) {
		android.util.Log.d(tag, "--------"+info);
	}

	public static void warn(String tag, String info) {
		android.util.Log.w(tag, "--------"+info);
	}

	public static void logError(String tag, String info) {
		android.util.Log.e(tag, "--------"+info);
	}

	/** Debug level, as debug. */
	public static void d(String tag, String info) {
		debug(tag, info);
	}
}
