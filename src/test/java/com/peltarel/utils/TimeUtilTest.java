package com.peltarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest
{
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void elapsedTimeIsSpelledInLargestUnits()
    {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtil.caluTime2Now(now));
        assertEquals("5分钟前", TimeUtil.caluTime2Now(now - 5 * MINUTE - 500));
        assertEquals("1小时30分钟前", TimeUtil.caluTime2Now(now - 90 * MINUTE - 500));
        assertEquals("2天前", TimeUtil.caluTime2Now(now - 48 * 60 * MINUTE - 500));
    }

    @Test
    public void todayAndDayCounts()
    {
        assertTrue(TimeUtil.timeIsToDay(TimeUtil.getSystemTime2()));
        assertFalse(TimeUtil.timeIsToDay("2000-01-01 10:00:00"));
        assertEquals(3, TimeUtil.daysBetween(new Date(0), new Date(3 * 24 * 60 * MINUTE)));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertFalse(TimeUtil.timeIsToDay(time.format(new Date(System.currentTimeMillis() + 24 * 60 * MINUTE))));
    }

    @Test
    public void aDayWithAnHourLessStillCountsWhole() throws Exception
    {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try
        {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // the clocks went forward on 2021-03-14 there
            assertEquals(2, TimeUtil.daysBetween(day.parse("2021-03-13"), day.parse("2021-03-15")));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }
}
