package com.solbebex.user_Nb4D15;

/**
 * The plural IDs run by unit size, seconds (0) up to years (6), not by name. The quantity form is
 * chosen from the count when the string is looked up.
 */
public final class R$plurals {
    public static final int x_days_ago = 0x7f0c0003;
    public static final int x_hours_ago = 0x7f0c0002;
    public static final int x_minutes_ago = 0x7f0c0001;
    public static final int x_months_ago = 0x7f0c0005;
    public static final int x_seconds_ago = 0x7f0c0000;
    public static final int x_weeks_ago = 0x7f0c0004;
    public static final int x_years_ago = 0x7f0c0006;
}
