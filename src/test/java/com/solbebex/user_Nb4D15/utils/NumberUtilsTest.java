package com.solbebex.user_Nb4D15.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Server fields read as text: anything that is not a number counts as 0. */
public class NumberUtilsTest {

    @Test
    public void parsesNumbersAndGivesZeroForNullOrBadText() {
        assertEquals(42, NumberUtils.toInt(" 42 "));
        assertEquals(0, NumberUtils.toInt(null));
        assertEquals(0, NumberUtils.toInt("null"));
        assertEquals(0, NumberUtils.toInt("1.5"));

        assertEquals(1700000000000L, NumberUtils.toLong("1700000000000"));
        assertEquals(0L, NumberUtils.toLong(""));

        assertEquals(3.4f, NumberUtils.parseFloat("3.40"), 0f);
        assertEquals(0f, NumberUtils.parseFloat("n/a"), 0f);
    }
}
