package com.solbebex.user_Nb4D15.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void comparesAndReadsNullSafely() {
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual(null, "post"));
        assertFalse(StringUtils.isEqual("post", null));
        assertTrue(StringUtils.isEqual("post", new String("post")));
        assertFalse(StringUtils.isEqual("post", "likes"));

        assertEquals("", StringUtils.nullToEmpty(null));
    }
}
