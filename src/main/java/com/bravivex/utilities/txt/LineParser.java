/*
 * Reads a stream line by line and turns each line into a DelimitedLine using the parser's current
 * delimiter, text qualifier, trailing-field flag and number format. Defaults are a comma
 * delimiter, no qualifier, dropped empty trailing fields and US number format. Setters affect only
 * lines read afterwards. The number format is fixed at construction from an optional pattern
 * string, and the copy constructor shares the same reader.
 */
package com.bravivex.utilities.txt;

import com.bravivex.utilities.io.InputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineParser 
{
	private String delimiter;
	private String textQualifier;
	private BufferedReader reader;
	private int lineNumber;
	private boolean includeEmptyTrailingFields;
	private TextNumberFormat numberFormatter;
	private String[] thousandSeparators_;

	public LineParser(InputStream is) throws IOException
	{
		this(is, null, null);
	}
	
	public LineParser(InputStream is, String encoding) throws IOException
	{
		this(is, encoding, null);
	}

	public LineParser(InputStream is, String encoding, String dataPattern) throws IOException
	{
		delimiter = ",";
		textQualifier = null;
		lineNumber = 0;
		includeEmptyTrailingFields = false;
		if(encoding == null)
		{
			// Without an explicit encoding, choosing the character set is left to
			// InputStreamFactory.
			reader = new BufferedReader(InputStreamFactory.createAutodetectEncodingInputStreamReader(is));
		}
		else
		{
			reader = new BufferedReader(new InputStreamReader(is, encoding));
		}
		// dataPattern must equal one of the TextNumberFormat text patterns exactly, or
		// valueOfString throws IllegalArgumentException.
		numberFormatter = (dataPattern != null) ? TextNumberFormat.valueOfString(dataPattern) : TextNumberFormat.US;
		// With no pattern, lines get no thousand separators, so DelimitedLine finds no formatter
		// and parses numbers as plain Java doubles with no grouping removed.
		thousandSeparators_ = (dataPattern == null)?null:new String[]{numberFormatter.getThousandSeparator()};
	}
	/**
	 * Shares the other parser's reader and number format, so reads from either one advance the
	 * same stream. Delimiter and qualifier revert to defaults.
	 */
	public LineParser(LineParser lp)
	{
		delimiter = ",";
		textQualifier = null;
		reader = lp.getBufferedReader();
		// The count is copied, so later reads through either parser do not update the other's
		// number.
		lineNumber = lp.getLineNumber();
		includeEmptyTrailingFields = false;
		numberFormatter = lp.getNumberFormatter();
		thousandSeparators_ = lp.thousandSeparators_;
	}

	public String getTextQualifier() 
	{
		return textQualifier;
	}

	public void setTextQualifier(String textQualifier) 
	{
		this.textQualifier = textQualifier;
	}
	
	public DelimitedLine getNextLine() throws IOException
	{
		return getNextLine(false);
	}
	public DelimitedLine getNextLine(boolean filter) throws IOException {
		String line = reader.readLine();
		// Counted before the end check, so the read that reaches end of stream also increments the
		// count.
		lineNumber++;
		// Returns null once the stream is exhausted; each non-null line is parsed with the
		// settings in force at this call.
		DelimitedLine delimitedLine = (line == null) ? null : new DelimitedLine(line, delimiter, textQualifier, 
				includeEmptyTrailingFields,
				thousandSeparators_,
				numberFormatter.getDecimalSeparator(),
				filter);

		return delimitedLine;
	}
	public TextNumberFormat getNumberFormatter() {
		return numberFormatter;
	}

	private BufferedReader getBufferedReader()
	{
		return reader;
	}
	public int getLineNumber()
	{
		return lineNumber;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public boolean isIncludeEmptyTrailingFields() {
		return includeEmptyTrailingFields;
	}

	public void setIncludeEmptyTrailingFields(boolean includeEmptyTrailingFields) {
		this.includeEmptyTrailingFields = includeEmptyTrailingFields;
	}
}
