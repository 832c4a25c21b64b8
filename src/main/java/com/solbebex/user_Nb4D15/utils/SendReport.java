package com.solbebex.user_Nb4D15.utils;

public class SendReport {

    /**
     * The app's server has no crash upload endpoint, so the crash only goes to the log;
     * SaveReport keeps it on disk.
     */
    public static void send(Throwable ex) {
        Log.error("SendReport", "crash", ex);
    }
}
