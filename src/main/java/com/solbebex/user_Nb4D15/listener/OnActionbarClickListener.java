package com.solbebex.user_Nb4D15.listener;

/**
 * A single callback with no arguments for action bar clicks.
 */
public interface OnActionbarClickListener {

    public void onActionbarClick();
}
