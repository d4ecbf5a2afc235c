package com.bravivex.utilities.date;

import com.google.common.base.Preconditions;

import java.util.Date;

import org.joda.time.LocalDate;

public class DateUtils {

	/**
	 * Method to determine whether a date range contains a leap day. The leap day is included in the date
	 * range if it is {@code >= startDate} and {@code <= endDate}. For instance:
	 * <p>
	 * <table> <thead>
	 * <tr>
	 * <th>Start Date</th>
	 * <th>End Date</th>
	 * <th>Resulting Date Range</th>
	 * <th>Contains Leap Day?</th>
	 * </tr>
	 * </thead> <tbody>
	 * <tr>
	 * <td>2/29/2012</td>
	 * <td>2/29/2012</td>
	 * <td>2/29 - 2/29</td>
	 * <td>true</td>
	 * </tr>
	 * <tr>
	 * <td>2/28/2012</td>
	 * <td>2/29/2012</td>
	 * <td>2/28 - 2/29</td>
	 * <td>true</td>
	 * </tr> 
	 * <tr>
	 * <td>2/29/2012</td>
	 * <td>3/1/2012</td>
	 * <td>2/29 - 3/1</td>
	 * <td>true</td>
	 * </tr>
	 * <tr>
	 * <td>2/28/2012</td>
	 * <td>2/28/2012</td>
	 * <td>2/28 - 2/28</td>
	 * <td>false</td>
	 * </tr>
	 * <tr>
	 * <td>2/26/2012</td>
	 * <td>2/28/2012</td>
	 * <td>2/26 - 2/28</td>
	 * <td>false</td>
	 * </tr>
	 * <tr>
	 * <td>3/1/2011</td>
	 * <td>3/1/2013</td>
	 * <td>3/1/2011 - 3/1/2013</td>
	 * <td>true</td>
	 * </tr>
	 * </table>
	 * </p>
	 * <p>
	 * Note that this method will throw an exception if {@code startDate} or {@code endDate} is {@code null}, or if {@code endDate} is before {@code startDate}.
	 * </p>
	 * 
	 * @param startDate - the start date
	 * @param endDate - the end date (inclusive)
	 * @return {@code true} if the date range {@code [startDate,endDate]} contains a leap day, {@code false} otherwise
	 * @throws NullPointerException if {@code startDate} or {@code endDate} is {@code null}
	 * @throws IllegalArgumentException if {@code endDate} is before {@code startDate}
	 */
	public static boolean dateRangeContainsLeapDay(Date startDate, Date endDate) {
		Preconditions.checkNotNull(startDate, "Start date cannot be null.");
		Preconditions.checkNotNull(endDate, "End date cannot be null.");

		// Joda converts in the default time zone, so time of day is dropped and the calendar day
		// is that zone's.
		LocalDate start = new LocalDate(startDate);
		LocalDate end = new LocalDate(endDate);

		Preconditions.checkArgument(end.isAfter(start) || start.isEqual(end), "End date is before Start date.");

		// Returns on the first leap year whose 29 February is not before start; if none exists up
		// to end's year, the range holds no leap day.
		for ( int i = start.year().get(); i <= end.year().get(); i++ ) {
			// check to see if a leap year
			if ( isLeapYear(i) ) {
				// Only reached for leap years, so this date always exists.
				LocalDate leapDay = new LocalDate(i + "-02-29");
				
				if ( start.isBefore(leapDay) || start.isEqual(leapDay) ) {
					// the first leap day on or after start decides whether the range contains one
					return !( leapDay.isBefore(start) || leapDay.isAfter(end) );
				}
			}
		}

		return false;
	}

	/**
	 * Determine whether a leap day occurs during the past 1 year, excluding
	 * the day in question (if it is a leap day).
	 * @param date computation date
	 * @return {@code true} if we are within a year after having had a leap year, {@code false} otherwise
	 */
	public static boolean previous365DaysHasALeapYear(Date date) {
		Preconditions.checkNotNull(date, "Date cannot be null.");

		// The range spans 366 days inclusive: for 1 March 2012 it starts 2 March 2011 and holds 29
		// February 2012, so true; for 1 March 2013 it starts 1 March 2012, so false.
		Date startDate = minusDays(date, 365);

		// if the date range includes 2/29/<YYYY>, then we have a leap year in the past; exclude the day if it is 2/29 since we treat
		// this as an <b>extra</b> day, not part of an annual period
		return dateRangeContainsLeapDay(startDate, date) && !isLeapDay(date);
	}

	public static boolean isLeapDay(Date date) {
		Preconditions.checkNotNull(date, "Date cannot be null.");

		LocalDate d = new LocalDate(date);		
		return d.year().isLeap() && d.getMonthOfYear() == 2 && d.getDayOfMonth() == 29;
	}

	public static Date addDays(Date startDate, int numDays) {
		Preconditions.checkNotNull(startDate, "Start date cannot be null.");
		// Zero and negative counts are rejected, so moving back needs minusDays; the result is
		// midnight in the default time zone.
		Preconditions.checkArgument(numDays > 0, "Days to add must be a positive integer.");
		LocalDate start = new LocalDate(startDate);
		return new LocalDate(start.plusDays(numDays)).toDate();
	}

	public static Date minusDays(Date startDate, int numDays) {
		Preconditions.checkNotNull(startDate, "Start date cannot be null.");
		Preconditions.checkArgument(numDays > 0, "Days to subtract must be a positive integer.");
		LocalDate start = new LocalDate(startDate);
		return new LocalDate(start.minusDays(numDays)).toDate();
	}

	public static boolean isLeapYear(int year) {
		// Gregorian rule for every year: 1900 is not a leap year, 2000 is.
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}
}
