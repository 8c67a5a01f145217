package com.pelraria.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void theTextNullCountsAsEmpty() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // The literal text "null" also counts as empty.
        assertTrue(StringUtils.isEmpty("null"));
        assertTrue(StringUtils.isNotEmpty("0"));
    }

    @Test
    public void numbersFallBackToTheDefault() {
        assertEquals(12, StringUtils.toInt("12"));
        assertEquals(7, StringUtils.toIntOrDefault("12a", 7));
        // 2147483648 is Integer.MAX_VALUE + 1, so int parsing fails and falls back to the default,
        // while toLong accepts it.
        assertEquals(7, StringUtils.toIntOrDefault("2147483648", 7));
        assertEquals(2147483648L, StringUtils.toLong("2147483648"));
        assertEquals(-1L, StringUtils.toLongOrDefault("null", -1));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        // Eleven digits starting with 1. Ten digits, a leading 2 or a letter all fail.
        assertTrue(StringUtils.isMobileNumber("13800000000"));
        assertFalse(StringUtils.isMobileNumber("23800000000"));
        assertFalse(StringUtils.isMobileNumber("1380000000"));
        assertFalse(StringUtils.isMobileNumber("1380000000a"));
    }
}
