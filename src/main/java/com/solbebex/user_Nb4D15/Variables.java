/*
 * Keeps app-wide state in static fields shared by every caller: a last network check time, a
 * not-Wi-Fi flag, a feed page height and a one-shot pending flag read through consumePendingFlag.
 */
package com.solbebex.user_Nb4D15;

public class Variables
{
    /**
     * Stays zero until setLastNetworkCheckTime runs.
     */
    private static long lastNetworkCheckTime = 0L;
    private static boolean notWifi = false;
    private static boolean pendingFlag = false;
    private static int feedViewPageHeight;

    // Returns the pending flag and clears it.
    public static boolean consumePendingFlag()
    {
	// Saved before clearing, so a second call in a row returns false.
	final boolean wasPending = pendingFlag;
	pendingFlag = false;
	return wasPending;
    }

    public static int getFeedViewPageHeight()
    {
	return feedViewPageHeight;
    }

    public static long getLastNetworkCheckTime()
    {
	return lastNetworkCheckTime;
    }

    public static boolean isNotWifi()
    {
	return notWifi;
    }

    public static void setFeedViewPageHeight(final int feedViewPageHeight)
    {
	Variables.feedViewPageHeight = feedViewPageHeight;
    }

    public static void setIsNotWifi(final boolean isnotwifi)
    {
	Variables.notWifi = isnotwifi;
    }

    public static void setLastNetworkCheckTime(final long time)
    {
	Variables.lastNetworkCheckTime = time;
    }
}
