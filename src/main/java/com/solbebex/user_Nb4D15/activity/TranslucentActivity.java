/*
 * Opens the same activity as GotoPageFragmentActivity but sets the no-animation flag before the
 * parent's onCreate runs.
 */
package com.solbebex.user_Nb4D15.activity;

import android.os.Bundle;

public class TranslucentActivity extends GotoPageFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityNoAnimation(true);
		super.onCreate(savedInstanceState);
	}

}
