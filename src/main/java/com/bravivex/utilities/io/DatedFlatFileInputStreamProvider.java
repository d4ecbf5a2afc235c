package com.bravivex.utilities.io;

import com.bravivex.utilities.txt.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class is for parsing a flat data file containing a column with dates. The date column is always assumed the be the
 * first column and all other columns will make up a data line. It will provide only the lines for the latest date that is
 * not after a given workspace date and lies within the look back days. Lines with a single column are skipped.
 * 
 * <p>
 * Dates are assumed to be in ascending order. Once a date has been accepted, a later date that is also accepted discards
 * the lines collected so far, and the first later date that is not accepted stops the reading.
 * 
 * <p>
 * For example, the following lines :
 * <pre>
 *  12/30/2013,USPAX2393730,  498.875800
 *  12/30/2013,USP1286C1015,111111
 *  12/31/2013,USP1286C1015,222222
 *  12/31/2013,USPAX2393730,333333
 * </pre>
 * 
 * with workspace date = 01-JAN-2014 and look back days of 3 will return :
 * 
 * <pre>
 * USP1286C1015,222222
 * USPAX2393730,333333
 * </pre>
 * 
 */
public class DatedFlatFileInputStreamProvider 
{
	public static final String NEW_LINE = System.getProperty("line.separator");

	private String delimiter;
	// how many days back a date may be from the workspace date in order to be ok 
	private int lookBackDays;
	private SimpleDateFormat df;
	private Logger logger;
	/**
	 * Stays 1 when no date is accepted.
	 */
	private int startingLineNumber = 1;
	private int ignoreTopLines;

	//local
	private Calendar cal = Calendar.getInstance();
	/**
	 * cal, date, warnings, warningCount, startingLineNumber, wsDate and ignoreTopLines are all
	 * rewritten by getInputStream, so one instance serves one read at a time.
	 */
	private Date date = null;
	private Date wsDate = null;
	private StringBuffer warnings; 
	private int warningCount = 0;		
	
	public DatedFlatFileInputStreamProvider(String delimiter, int lookBackDays, int ignoreTopLines, SimpleDateFormat df, Date wsDate)
	{
		logger = Logger.getLogger(getClass());
		this.delimiter = delimiter;
		this.lookBackDays = lookBackDays;
		this.df = df;
		this.wsDate = wsDate;
		this.ignoreTopLines = ignoreTopLines;		
	}

	/**
	 * Returns the line number (counting from 0) where the lines for the accepted date start. If no date was accepted, a line number of 1 is returned.
	 *  
	 * @return int startingLineNumber
	 */
	public int getStartingLineNumber()
	{
		return startingLineNumber;
	}
		
	/**
	 * Returns the latest date found on the data lines that fell in range of the given workspace date and lookback days.
	 * 
	 * @return Date the date or null
	 */
	public Date getDate()
	{
		return date;
	}

	/**
	 * Returns warning messages in case of unsuccessful import 
	 * 
	 * @return Strings the warnings
	 */
	public String getWarnings() {
		// Null until getInputStream has run at least once.
		return warnings.toString();
	}

	/**
	 * Returns the warning count
	 * 
	 * @return int warning count
	 */
	public int getWarningCount()
	{
		return warningCount;
	}

	/**
	 * Reads data from the URL into memory and returns an InputStream that wraps the buffer created.
	 */
	public InputStream getInputStream(URL url) throws IOException  
	{
		Properties props = new Properties();
		props.setProperty(InputStreamFactory.PROP_RES_URL, url.toString());
		
		return getInputStream(props, InputStreamFactory.PROP_RES_URL);
	}
	
	/**
	 * Reads data from the URL into memory and returns an InputStream that wraps the buffer created.
	 */
	public InputStream getInputStream(Properties props, String propKey) throws IOException  
	{
		warnings = new StringBuffer();
		warningCount = 0;
		date = null;
		startingLineNumber = 1;
		BufferedReader br = null;
		OutputStreamWriter osw = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Truncates the workspace date to midnight (HOUR plus AM_PM=0 rather than HOUR_OF_DAY) so
		// it can equal a date-only value parsed by df; the field keeps the truncated value.
		cal.setTime(wsDate);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.AM_PM, 0);
		wsDate = cal.getTime();
		if (logger.isDebugEnabled()) logger.debug("workspace date = " + wsDate.toString());
		
		try
		{
			// create a decompressed stream
			br = new BufferedReader(new InputStreamReader(InputStreamFactory.createAutoDetectCompressionInputStream(props, propKey)));
			osw = new OutputStreamWriter(new BufferedOutputStream(baos));
			
			// lineNum counts every line, ignored header lines included, so startingLineNumber is a
			// raw 0-based file line index.
			int lineNum = 0;
			Date lastDate = null;
			boolean lastDateOk = false;
			String line = null;
			while( (line = br.readLine()) != null)
			{			    
				// The first ignoreTopLines lines, e.g. headers, never reach date parsing.
				// StringTokenizer collapses consecutive delimiters, so empty cells do not count
				// toward the two-column minimum.
				if(lineNum >= ignoreTopLines) {

				// find position of first cell, assumed to be date
				StringTokenizer tokenz = new StringTokenizer(line, delimiter);
					
				// lines with a single column are skipped
				if (tokenz.countTokens() > 1) 
				{
					Date d = null;
					String dateStr = null;
					try
					{
						dateStr = tokenz.nextToken();
						d = df.parse(StringUtils.trimStringQuotes(dateStr));
					}
					catch(ParseException e)
					{
						// An unparseable first cell aborts the whole read; finally still closes
						// both streams.
						throw new IllegalArgumentException("invalid date value: " + dateStr);
					}

					boolean dateOk = false;
					// this is the first, does it pass?
					if(lastDate == null)
					{
						dateOk = evaluateDate(wsDate, d, lookBackDays);
						lastDateOk = dateOk;
						if(dateOk)
						{
							date = d;
							startingLineNumber = lineNum;
							// reset buffers
							baos = new ByteArrayOutputStream();
							osw = new OutputStreamWriter(new BufferedOutputStream(baos));
							if (logger.isDebugEnabled()) logger.debug("first date ok in line num=" + lineNum);
						}
					}
					// is this continuing an already ok date?
					else if(lastDate.equals(d))
					{
						// yes, so it's ok too (that was the previous date)
						dateOk = lastDateOk;
					}
					// this is a different date from previous, check ok to determine how to proceed
					else
					{
						// if we're in ok && date different then we need to lose the previous stuff since this is later
						// because we are assuming a general data file ordering that dates are always ascending
						if(lastDateOk)
						{
							// if not ok date anymore then break
							if(!evaluateDate(wsDate, d, lookBackDays))
							{
								// set the factor date
								date = lastDate;
								// Dates are assumed ascending, so the first rejected date after an
								// accepted one ends the read and the accepted block is kept.
								if (logger.isDebugEnabled()) logger.debug("breaking loop at " + lineNum);
								break;
							}
							// else if new date and still ok then reset buffers, discard previous stuff because it's older
							else
							{
								// reset
								if (logger.isDebugEnabled()) logger.debug("resetting buffer at " + lineNum);
								// Replacing baos drops the older accepted lines; e.g. 12/30 then
								// 12/31, both in range, leaves only the 12/31 lines.
								osw.close();							
								baos = new ByteArrayOutputStream();
								osw = new OutputStreamWriter(new BufferedOutputStream(baos));
								dateOk = true;
								date = d;
								// reset the starting line number
								startingLineNumber = lineNum;
							}						
						}
						else
						{
							// previous date was not ok, so evaluate this one
							dateOk = evaluateDate(wsDate, d, lookBackDays);
							lastDateOk = dateOk;
							if (dateOk)
							{
								date = d;
								startingLineNumber = lineNum;
							}
						}
					}

					// date is ok, process the data lines			
					if (dateOk)
					{
						// will close the streams at the bottom
						if(logger.isDebugEnabled()) logger.debug("date ok, writing line=" + line.substring(dateStr.length() + delimiter.length()));
						// Strips the date token and one delimiter, e.g. "12/31/2013,X,2" becomes
						// "X,2"; the date must be the line's first characters.
						osw.write(line.substring(dateStr.length() + delimiter.length()));
						osw.write(NEW_LINE);
					}

					// update the last date
					lastDate = d;
				}
				} 
				else 
				{
					if (logger.isDebugEnabled()) logger.debug("ignoring line " + lineNum);
				}
				lineNum++;
			}
			// Later calls on this instance read from the first line.
			ignoreTopLines = 0;

			// Flushing pushes buffered bytes into baos before it is read.
			osw.flush();

			// add warnings
			if (date != null) {
				if (logger.isDebugEnabled()) logger.debug("startingLineNumber=" + startingLineNumber + " finalDate=" + date);
				// A date accepted within the look-back but earlier than the workspace date only
				// warns, e.g. 12/31 against 01-JAN.
				if (!date.equals(wsDate)) {
					warnings.append("Date [" + df.format(date) + "] is not equal to Workspace date [" + df.format(wsDate) + "]");
					warnings.append(NEW_LINE);
					warningCount++;
				}
			} 
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			// Both streams are closed even if one close fails; the last IOException is rethrown.
			IOException ex = null;
			if(osw != null) 
			{
				try 
				{
					osw.close();
				} 
				catch(IOException e)
				{
					ex = e;
				}
			}

			if(br != null)
			{
				try 
				{
					br.close();
				} 
				catch(IOException e)
				{
					ex = e;
				}
			}
			
			if(ex != null) throw ex;
		}

		// baos is still readable after its writer is closed.
		byte[] buffer = baos.toByteArray();
		if(logger.isDebugEnabled()) logger.debug("buffer=" + baos.toString());

		// add warnings
		if (baos.size() == 0) {
			warnings.append("No assets found in file that meet criteria [ Workspace date=" + df.format(wsDate) +", look back days= " + lookBackDays + " ]");
			warnings.append(NEW_LINE);
			warningCount++;			
		}
		
		return new ByteArrayInputStream(buffer);		
	}

	private boolean evaluateDate(Date wsDate, Date d, int lookBackDays)
	{
		// Accepted when equal to the workspace date, or earlier by at most lookBackDays days;
		// dates after it never pass. Example with workspace 01-JAN-2014 and 3 days: 29-DEC-2013
		// passes, 28-DEC-2013 does not.
		boolean ok = wsDate.equals(d);
		if(!ok)
		{
			// was it before, if not then it's no good
			if(wsDate.after(d))
			{
				cal.setTime(d);
				// add carries into the next year, so 30-DEC plus 3 days is 02-JAN.
				cal.add(Calendar.DAY_OF_YEAR, lookBackDays);
				Date adjDate = cal.getTime();
				// we are good IF the ws date is before adjusted date, meaning it doesn't violate the look back days range
				ok = wsDate.before(adjDate) || wsDate.equals(adjDate);
			}
		}

		if(logger.isDebugEnabled()) 
		{
			logger.debug("date eval = " + ok + " lbd=" + lookBackDays + " ws date=" + wsDate.toString() + " date=" + d.toString()); 
		}

		return ok;
	}
}
