/*
 * Static holder for one shared Context, null until setContext stores one.
 */
package com.solbebex.user_Nb4D15;

import android.content.Context;

public class AppContext {

	private static Context context = null;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context acontext) {
		context = acontext;
	}

}
