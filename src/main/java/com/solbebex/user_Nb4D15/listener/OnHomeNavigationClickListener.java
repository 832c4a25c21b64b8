package com.solbebex.user_Nb4D15.listener;

public interface OnHomeNavigationClickListener {

    /**
     * Receives the int position of the clicked navigation entry.
     */
    public void onNavigationClick(int position);
}
