package com.solbebex.user_Nb4D15.utils;

public class ChannelUtil {

    /**
     * The display name of the distribution channel. This build carries none, so null: the splash
     * screen hides its channel label.
     */
    public static String findChannelName() {
        return null;
    }
}
