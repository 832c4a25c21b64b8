/*
 * Subclass of GotoPageFragmentActivity whose result handling passes every activity result
 * unchanged to the superclass.
 */
package com.solbebex.user_Nb4D15.activity;

import android.content.Intent;

public class ResultFragmentActivity extends GotoPageFragmentActivity {


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
