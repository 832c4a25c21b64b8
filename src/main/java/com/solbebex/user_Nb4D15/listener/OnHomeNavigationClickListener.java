package com.solbebex.user_Nb4D15.listener;

public interface OnHomeNavigationClickListener {

    /**
     * Receives the menu id of the selected navigation entry.
     */
    public void onMenuSelected(int menuId);
}
