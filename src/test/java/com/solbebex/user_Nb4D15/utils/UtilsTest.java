package com.solbebex.user_Nb4D15.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Time and duration text, and the daily reminder time. A plain Application: no app start is needed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void formatsAudioLengthsAndPlayerClocks() {
        assertEquals("1'30\"", Utils.formatDuration(90));
        assertEquals("45\"", Utils.formatDuration(45));
        assertEquals("01:30", Utils.formatDuration(90, true));
        // offline list rows: seconds as mm:ss
        assertEquals("01:30", Utils.formatTime(90));

        assertArrayEquals(new int[] { 1, 2, 3 }, Utils.splitMillis(3723999L));
        assertEquals("00:00", Utils.formatClock(Utils.splitMillis(0L), false));
        assertEquals("1:02:03", Utils.formatClock(Utils.splitMillis(3723000L), false));
        assertEquals("0:01:35", Utils.formatClock(Utils.splitMillis(95000L), true));
    }

    @Test
    public void formatsAPastMomentAsTimeAgo() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long day = 24 * 60 * minute;

        assertEquals("30秒前", Utils.formatTime(now - 30 * 1000L, context));
        assertEquals("5分钟前", Utils.formatTime(now - 5 * minute, context));
        assertEquals("3小时前", Utils.formatTime(now - 3 * 60 * minute, context));
        assertEquals("2天前", Utils.formatTime(now - 2 * day, context));
        assertEquals("2周前", Utils.formatTime(now - 15 * day, context));
        assertEquals("4个月前", Utils.formatTime(now - 125 * day, context));
        assertEquals("1年前", Utils.formatTime(now - 400 * day, context));
        // a time ahead of the device clock is not shown as negative
        assertEquals("0秒前", Utils.formatTime(now + minute, context));
    }

    @Test
    public void theDailyReminderIsTheNextEightPm() {
        long now = System.currentTimeMillis();
        long time = Utils.getNotificationTime();

        assertTrue(time > now);
        assertTrue(time - now <= 24 * 60 * 60 * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        assertEquals(20, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, calendar.get(Calendar.MINUTE));
    }
}
