package com.solbebex.user_Nb4D15;

/**
 * The interpolator type byte is 0x05, with decelerate_cubic at entry 0 and decelerate_quint at
 * entry 1.
 */
public final class R$interpolator {
    public static final int decelerate_cubic = 0x7f050000;
    public static final int decelerate_quint = 0x7f050001;
}
