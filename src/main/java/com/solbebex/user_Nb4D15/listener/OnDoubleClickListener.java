package com.solbebex.user_Nb4D15.listener;

/**
 * Two callbacks: one for a double click and one for a confirmed single click.
 */
public interface OnDoubleClickListener {
    public void onDoubleClick();
    public void onSingleClick();
}
