package com.solbebex.user_Nb4D15;

/**
 * The integer type byte is 0x0b. The short duration is entry 0 and the default is entry 1, the
 * reverse of the listed order.
 */
public final class R$integer {
    public static final int config_activityDefaultDur = 0x7f0b0001;
    public static final int config_activityShortDur = 0x7f0b0000;
}
