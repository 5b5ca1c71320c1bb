package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyFormatterTest {
    @Test
    public void keepsAtMostTwoDecimalsWithoutTrailingZeros() {
        assertEquals("2", MoneyFormatter.format(2.0));
        assertEquals("1.5", MoneyFormatter.format(1.50));
        assertEquals("0.13", MoneyFormatter.format(0.125));
        assertEquals("0", MoneyFormatter.format(0.001));
        assertEquals("100", MoneyFormatter.format(100));
        assertEquals("12345.67", MoneyFormatter.format(12345.666));
    }
}
