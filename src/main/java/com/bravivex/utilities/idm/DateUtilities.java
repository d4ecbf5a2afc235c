package com.bravivex.utilities.idm;

import com.bravivex.utilities.txt.SynchronizedDateFormat;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 *Utility class for handling date format parsing
 */
public class DateUtilities {
		/**
		 * Shared by all callers. The patterns and Locale.US are fixed, so input must use exactly
		 * these forms.
		 */
		private static SynchronizedDateFormat dateFormat = new SynchronizedDateFormat("yyyy-MM-dd", Locale.US);
		/**
		 * The time part is 24-hour (HH).
		 */
		private static SynchronizedDateFormat timeStampFormat = new SynchronizedDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		 /**
		 * Format is "yyyy-MM-dd"
		 */
		 public final static Date getDate(String datestr) throws ParseException {
		     return dateFormat.parse( datestr.trim() ); // in case of some spaces are there
		 }
		  
		  /**
		  * Format is "yyyy-MM-dd HH:mm:ss".
		  */
		  public final static Date getTimestamp(String datestr) throws ParseException {
		      return timeStampFormat.parse( datestr.trim() ); // in case of some spaces are there
		  }
	
}
