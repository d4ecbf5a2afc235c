/*
 * Holds a calendar date as day, month, year and Julian Day Number, keeping them in step:
 * constructors set the day, month and year and derive the number, while subtractDays moves the
 * number and derives the date back. Day differences and equality compare the numbers only.
 */
package com.bravivex.utilities.date;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AxiomaDate
{
	private int julianDayNumber_;
	private int day_;
	private int month_;
	private int year_;
	private GregorianCalendar gc;
	
	public AxiomaDate()
	{
		gc = new GregorianCalendar();
		gc.setTime(new Date());
		day_   = gc.get(Calendar.DAY_OF_MONTH);
		month_ = gc.get(Calendar.MONTH) + 1;
		year_  = gc.get(Calendar.YEAR);
		updateJulianDayNumber();
	}
	
	public AxiomaDate(Date d)
	{
		gc = new GregorianCalendar();
		gc.setTime(d);
		day_   = gc.get(Calendar.DAY_OF_MONTH);
		month_ = gc.get(Calendar.MONTH) + 1;
		year_  = gc.get(Calendar.YEAR);
		updateJulianDayNumber();
	}
	
	public AxiomaDate(int day, int month, int year)
	{ 
		if (year >= 3268) throw new IllegalArgumentException("Invalid Date - Julian Day Numbers start back at 1 in year 3268 A.D.");
		// Month must be 1 to 12 inclusive; the day is not checked, so an out-of-range day yields
		// the number of an earlier or later date.
		if (month < 1 || month > 12) throw new IllegalArgumentException("Invalid Date, must be 1 < month < 12");
		
		day_ = day;
		month_ = month;
		year_ = year;
		updateJulianDayNumber();
	}
	
	public int getDay()
	{
		return day_;
	}
	
	public int getDaysSince(AxiomaDate ad)
	{
		return this.getJulianDayNumber() - ad.getJulianDayNumber();
	}
	
	public int getJulianDayNumber()
	{
		return julianDayNumber_;
	}

	public int getMonth()
	{
		return month_;
	}
	
	public int getYear()
	{
		return year_;
	}
	
	public void subtractDays(int days)
	{
		// A negative count moves the date forward.
		julianDayNumber_ -= days;
		updateGregorianDate();
	}

	public boolean equals(AxiomaDate ad)
	{
		return (this.getJulianDayNumber() == ad.getJulianDayNumber());
	}
	
	private void updateGregorianDate()
	{
		int a = julianDayNumber_ + 32044;
		int b = (4 * a + 3) / 146097;
		int c = a - (b * 146097) / 4;
		int d = (4 * c + 3) / 1461;
		int e = c - (1461 * d) / 4;
		int m = (5 * e + 2) / 153;
		this.day_ = e - (153 * m + 2) / 5 + 1;
		// An m of 10 or 11 maps back to January or February, and m / 10 adds one to the year for
		// those months.
		this.month_ = m + 3 - 12 * (m / 10);
		this.year_ = b * 100 + d - 4800 + m / 10;
	}
	
	private void updateJulianDayNumber()
	{
		// Counts years from March, so January and February (a = 1) belong to the previous year;
		// for 1 January 2000, a = 1, y = 6799, m = 10, giving 2451545.
		int a = (14 - month_) / 12;
		int y = year_ + 4800 - a;
		int m = month_ + 12 * a - 3;
		julianDayNumber_ = day_ + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	public static void main(String[] args)
	{
		AxiomaDate ad = new AxiomaDate();
		System.out.println("Day: "+ (ad.getDay()));
		System.out.println("MONTH: "+ (ad.getMonth()));
		System.out.println("YEAR: "+ (ad.getYear()));
	}
}
