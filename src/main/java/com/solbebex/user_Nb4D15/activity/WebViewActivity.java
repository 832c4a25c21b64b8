/*
 * Hosts web content with custom open and close animations. The starting-fragment hook is empty, so
 * this activity adds no fragment of its own. goBack goes through onBackPressed and logs an
 * IllegalStateException instead of letting it crash the activity.
 */
package com.solbebex.user_Nb4D15.activity;

import android.os.Bundle;

import com.solbebex.user_Nb4D15.R;

public class WebViewActivity extends BaseFragmentActivity {

	@Override
	protected void initializeStartingFragment() {
		
	}
	
	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

	@Override
	public void goBack() {
		try {
			this.onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
