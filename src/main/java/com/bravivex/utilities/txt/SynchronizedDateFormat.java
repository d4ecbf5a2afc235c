package com.bravivex.utilities.txt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A SimpleDateFormat that may be shared between threads: each call holds the lock around the one
 * formatter.
 */
public class SynchronizedDateFormat
{
	private final SimpleDateFormat format_;

	public SynchronizedDateFormat(String pattern)
	{
		format_ = new SimpleDateFormat(pattern);
	}

	public SynchronizedDateFormat(String pattern, Locale locale)
	{
		format_ = new SimpleDateFormat(pattern, locale);
	}

	public synchronized Date parse(String text) throws ParseException
	{
		return format_.parse(text);
	}

	public synchronized String format(Date date)
	{
		return format_.format(date);
	}
}
