package com.solbebex.user_Nb4D15.listener;

/**
 * Two callbacks that mark the start and the end of a double click.
 */
public interface OnDoubleClickListener {
    public void onDoubleClickStart();
    public void onDoubleClickEnd();
}
