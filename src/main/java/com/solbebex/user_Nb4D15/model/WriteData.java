/*
 * Wraps one public byte buffer of fixed size 1024, allocated per instance.
 */
package com.solbebex.user_Nb4D15.model;

public class WriteData {
    public byte[] buffer = new byte[1024];

}
