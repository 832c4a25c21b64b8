package com.solbebex.user_Nb4D15.utils;

import com.solbebex.user_Nb4D15.AppContext;

/**
 * Display sizes for code that has no Context at hand (it uses AppContext).
 */
public class DisplayManager {

    public static int dpToPx(int dp) {
        return (int) ViewUtils.dipToPx(AppContext.getContext(), dp);
    }
}
