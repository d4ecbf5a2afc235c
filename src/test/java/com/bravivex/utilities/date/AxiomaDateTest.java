/*
 * Tests AxiomaDate: Julian day numbers and day differences, subtracting days across month and year
 * ends, refusing out-of-range months and years, and the text main prints for today.
 */
package com.bravivex.utilities.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class AxiomaDateTest {

    /**
     * Day, month and year without zero padding, so 28 February 2012 reads 28/2/2012.
     */
    private static String dmy(AxiomaDate date) {
        return date.getDay() + "/" + date.getMonth() + "/" + date.getYear();
    }

    @Test
    public void julianDayNumbersAndDaysSince() {
        // The constructor takes day, month, year. February 2000 has 29 days because 2000 is a leap
        // year, so 1 March is 29 days after 1 February.
        assertEquals(2451545, new AxiomaDate(1, 1, 2000).getJulianDayNumber());
        assertEquals(29, new AxiomaDate(1, 3, 2000).getDaysSince(new AxiomaDate(1, 2, 2000)));
        // GregorianCalendar months count from zero, hence Calendar.JANUARY rather than 1.
        assertTrue(new AxiomaDate(new GregorianCalendar(2014, Calendar.JANUARY, 2).getTime()).equals(new AxiomaDate(2, 1, 2014)));
    }

    @Test
    public void subtractingDaysAcrossAMonthAndAYear() {
        AxiomaDate date = new AxiomaDate(2, 3, 2012);
        // Going back 3 days from 2 March 2012 passes 1 March and 29 February and lands on 28
        // February.
        date.subtractDays(3);
        assertEquals("28/2/2012", dmy(date));
        date = new AxiomaDate(2, 1, 2014);
        date.subtractDays(3);
        assertEquals("30/12/2013", dmy(date));
    }

    @Test
    public void outOfRangeMonthOrYearRefused() {
        // Month 13, month 0 and year 3268 must each throw IllegalArgumentException.
        for (int[] dmy : new int[][] {{1, 13, 2000}, {1, 0, 2000}, {1, 1, 3268}}) {
            try {
                new AxiomaDate(dmy[0], dmy[1], dmy[2]);
                org.junit.Assert.fail("accepted " + dmy[1] + "/" + dmy[2]);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void mainPrintsToday() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, so the stream is swapped for a buffer and restored in finally
        // even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            AxiomaDate.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        AxiomaDate today = new AxiomaDate();
        // Each printed line ends with the platform line separator, as println writes it.
        String nl = System.getProperty("line.separator");
        assertEquals("Day: " + today.getDay() + nl + "MONTH: " + today.getMonth() + nl + "YEAR: " + today.getYear() + nl,
                printed.toString());
    }
}
