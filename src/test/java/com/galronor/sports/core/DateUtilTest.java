package com.galronor.sports.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilTest {
    @Test
    public void onlyTodaysCalendarDayIsToday() {
        Calendar c = Calendar.getInstance();
        assertTrue(DateUtil.isToday(c.getTimeInMillis()));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertTrue(DateUtil.isToday(c.getTimeInMillis()));
        assertFalse(DateUtil.isToday(c.getTimeInMillis() - 1));
        c.add(Calendar.YEAR, -1);
        assertFalse(DateUtil.isToday(c.getTimeInMillis()));
    }
}
