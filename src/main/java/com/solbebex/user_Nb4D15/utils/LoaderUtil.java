/*
 * Hands out increasing int ids from 100000000, one per getUniqueId call.
 */
package com.solbebex.user_Nb4D15.utils;

public class LoaderUtil {
    public static int nextId = 100000000;

    public static int getUniqueId() {
        return nextId++;
    }
}
