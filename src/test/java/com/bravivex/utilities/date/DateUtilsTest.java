/*
 * Tests DateUtils: whether an inclusive date range contains a 29 February, the 365-day look-back,
 * leap-year rules, adding and subtracting days, and which bad arguments throw which exception.
 */
package com.bravivex.utilities.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.joda.time.LocalDate;
import org.junit.Test;

public class DateUtilsTest {

    /**
     * Joda's LocalDate.toDate gives midnight of that ISO date in the default time zone.
     */
    private static Date day(String isoDate) {
        return new LocalDate(isoDate).toDate();
    }

    @Test
    public void leapDayRangesFromTheJavadocTable() {
        // Both ends count: a range that starts or ends on 29 February 2012, or is that single day,
        // contains it.
        assertTrue(DateUtils.dateRangeContainsLeapDay(day("2012-02-29"), day("2012-02-29")));
        assertTrue(DateUtils.dateRangeContainsLeapDay(day("2012-02-28"), day("2012-02-29")));
        assertTrue(DateUtils.dateRangeContainsLeapDay(day("2012-02-29"), day("2012-03-01")));
        assertFalse(DateUtils.dateRangeContainsLeapDay(day("2012-02-28"), day("2012-02-28")));
        assertFalse(DateUtils.dateRangeContainsLeapDay(day("2012-02-26"), day("2012-02-28")));
        // March 2011 to March 2013 spans 29 February 2012.
        assertTrue(DateUtils.dateRangeContainsLeapDay(day("2011-03-01"), day("2013-03-01")));
        // This range starts after the 2012 leap day and has none in 2013.
        assertFalse(DateUtils.dateRangeContainsLeapDay(day("2012-03-01"), day("2013-03-01")));
    }

    @Test
    public void previous365DaysHasALeapYearExcludesTheLeapDayItself() {
        // The 365 days before 1 March 2012 include 29 February 2012; those before 1 March 2013 do
        // not.
        assertTrue(DateUtils.previous365DaysHasALeapYear(day("2012-03-01")));
        assertFalse(DateUtils.previous365DaysHasALeapYear(day("2013-03-01")));
        // The day itself is not counted, so starting from 29 February 2012 reaches no leap day.
        assertFalse(DateUtils.previous365DaysHasALeapYear(day("2012-02-29")));
        // 2000 is divisible by 400, so it is a leap year; 1900 is divisible by 100 but not by 400,
        // so it is not.
        assertTrue(DateUtils.isLeapYear(2000));
        assertFalse(DateUtils.isLeapYear(1900));
    }

    @Test
    public void addAndMinusDays() {
        // Adding 3 days to 30 December 2012 crosses into 2013 and lands on 2 January.
        assertEquals(day("2013-01-02"), DateUtils.addDays(day("2012-12-30"), 3));
        assertEquals(day("2012-02-28"), DateUtils.minusDays(day("2012-03-01"), 2));
    }

    @Test
    public void argumentErrors() {
        Date date = day("2012-03-01");
        // addDays refuses a count of 0 and minusDays a count of -1, a start after the end is
        // refused, and null dates give NullPointerException.
        assertRefused(() -> DateUtils.addDays(date, 0), IllegalArgumentException.class);
        assertRefused(() -> DateUtils.minusDays(date, -1), IllegalArgumentException.class);
        assertRefused(() -> DateUtils.dateRangeContainsLeapDay(date, day("2012-02-01")), IllegalArgumentException.class);
        assertRefused(() -> DateUtils.dateRangeContainsLeapDay(null, date), NullPointerException.class);
        assertRefused(() -> DateUtils.isLeapDay(null), NullPointerException.class);
    }

    private static void assertRefused(Runnable call, Class<? extends RuntimeException> type) {
        try {
            call.run();
            fail("expected " + type.getSimpleName());
        } catch (RuntimeException e) {
            // The exact class is compared, so a subclass of the expected exception fails the test.
            assertEquals(type, e.getClass());
        }
    }
}
