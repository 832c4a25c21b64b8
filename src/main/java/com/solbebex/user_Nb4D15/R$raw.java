package com.solbebex.user_Nb4D15;

/**
 * The raw resource type byte is 0x06. These four files are entries 0 to 3.
 */
public final class R$raw {
    public static final int calypso = 0x7f060000;
    public static final int pull = 0x7f060001;
    public static final int refresh = 0x7f060002;
    public static final int release = 0x7f060003;
}
