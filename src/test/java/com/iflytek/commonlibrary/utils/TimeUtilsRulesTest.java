package com.iflytek.commonlibrary.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Comment and message times: "just now" under a minute, minutes under an hour, the full date for
 * earlier days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsRulesTest {

    @Test
    public void commentTimeIsShownRelativeThenAsDate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.formatData(now - 30 * 1000L));
        assertEquals("5分钟前", TimeUtils.formatData(now - 5 * 60 * 1000L - 10 * 1000L));
        Calendar old = Calendar.getInstance();
        old.set(2019, Calendar.MARCH, 4, 8, 5, 0);
        assertEquals("2019-03-04 08:05", TimeUtils.formatData(old.getTimeInMillis()));
    }
}
