package com.solbebex.user_Nb4D15.listener;

import android.view.View;

/**
 * A single callback for action bar clicks; layouts call it through android:onClick.
 */
public interface OnActionbarClickListener {

    public void onActionbarClick(View view);
}
