/*
 * Splits one text line into cells on a literal delimiter and reads cells back as trimmed strings
 * or doubles. The constructor does all the parsing. It can strip delimiter characters inside
 * double quotes, then escapes the delimiter so String.split treats it literally. It then rejoins
 * pieces that open with a one-character text qualifier until a piece closes it. Number parsing
 * uses the thousand and decimal separators given at construction, through a matching
 * TextNumberFormat or else by plain replacement, and equality depends only on the unfiltered
 * source line and the delimiter.
 */
package com.bravivex.utilities.txt;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class DelimitedLine 
{
	private String line;
	/**
	 * Parsed cells in order, fixed once the constructor ends; getCells hands out this same array.
	 */
	private String[] cells;
	/**
	 * When true, hasValues treats a cell holding only whitespace as empty.
	 */
	private boolean treatSpacesAsNull = true;
    private static final String EMPTY_STRING = "";
	private String[] thousandSeps_;
	private String decimalSep_;
	/**
	 * One of the four TextNumberFormat constants when the separator pair matches it, else null;
	 * chosen once in the constructor.
	 */
	private TextNumberFormat formatter;
	// the delimiter used to split this line into parts
    private String delimiter_;
    
	public DelimitedLine(String line, String delimiter, String textQualifier)
	{
		this(line, delimiter, textQualifier, false);
	}
 	public DelimitedLine(String line, String delimiter, String textQualifier, boolean includeTrailing)
	{
		this(line, delimiter, textQualifier, includeTrailing, null, null, false);
	}
 	public DelimitedLine(String line, String delimiter, String textQualifier, boolean includeTrailing, 
 			boolean filter)
	{
		this(line, delimiter, textQualifier, includeTrailing, null, null, filter);
	}

	public DelimitedLine(String line, String delimiter, String textQualifier, boolean includeTrailing, 
			String[] thousandSeps, String decimalSep)
	{
		this(line, delimiter, textQualifier, includeTrailing, thousandSeps, decimalSep, false);
	}
	public DelimitedLine(String line, String delimiter, String textQualifier, boolean includeTrailing, 
			String[] thousandSeps, String decimalSep, boolean filter)
	{
		// Keeps the line as given, before any filtering, so getLine and equals see the raw text.
		this.line = line;
		// Limit -1 keeps empty trailing cells and 0 drops them: "a,b,," yields a, b, "", "" or
		// just a, b.
		int limit = (includeTrailing) ? -1 : 0;
		// A qualifier is honoured only when it is exactly one character, since the merge below
		// removes one character from each end of a cell.
		boolean useQualifier = (textQualifier != null && textQualifier.length() == 1);
		
		formatter = getFormatter(thousandSeps, decimalSep);
		this.thousandSeps_ = thousandSeps;
		this.decimalSep_ = decimalSep;
		this.delimiter_ = delimiter;
		
		// A null line or delimiter is rejected here, after the fields were set but before any
		// parsing.
		if(line == null) throw new IllegalArgumentException("line must be non-null");
		if(delimiter == null) throw new IllegalArgumentException("delimiter must be non-null");
		
		line = (filter)?filterDelimetersInDoubleQuotes(line, delimiter) : line; 
		// Escaping keeps a delimiter such as "|" literal; as a bare regex "|" matches the empty
		// string, and split would break at every position.
		String[] parts = line.split(deregularizeExpression(delimiter),limit);
		
		List<String> newParts = new ArrayList<String>();
		for(int i = 0; i < parts.length; i++)
		{
			String p = parts[i];
			// With qualifier '"' and delimiter ",", the line "x,y",z splits into "x / y" / z; the
			// first piece loses its opening quote, absorbs ,y", loses the closing quote and
			// becomes the single cell x,y.
			if(useQualifier && p.startsWith(textQualifier))
            {
                p = p.substring(1); // chomp the first quote
                // With no closing qualifier this loop absorbs every remaining piece into the
                // current cell.
                while(!p.endsWith(textQualifier) && i < parts.length-1)
                {
                    p += delimiter + parts[++i]; // we are grabbing a string that has delimiters in it, so we increment the counter
                }
                if(p.endsWith(textQualifier)) p = p.substring(0,p.length()-1); // chomp the last quote, if the cell has one
            }
			newParts.add(p);
		}
		cells = newParts.toArray(new String[newParts.size()]);
	}
	

	public String getLine() {
		return line;
	}
	
	public String[] getCells()
	{
		return cells;
	}

	/**
	 * An index past the end gives an empty string rather than an exception, so trailing cells
	 * dropped by the split read as empty; a negative index still throws.
	 */
	public String getCell(int i)
	{
		return (i >= cells.length) ? EMPTY_STRING : cells[i];
	}
	
	public String getCellTrim(int i)
	{
		return getCell(i).trim();
	}

    /**
     * @return the delimiter_
     */
    public String getDelimiter() {
        return delimiter_;
    }


	public String getCellTrimQuote(int i)
	{
		return StringUtils.trimStringQuotes(getCell(i));
	}
	
	/**
	 * Throws NumberFormatException for an empty or non-numeric cell, and so for any index past the
	 * end.
	 */
	public double getCellAsDouble(int i) throws NumberFormatException
	{
		String cell = getCellTrim(i);
		return getCellAsDouble(cell);
	}
	
	//handles leading tabs and spaces
	public double getCellAsDouble(String cell)
	{
		String modifiedCellVal = getCellValueAsFormattedDouble(cell);
		return Double.parseDouble(modifiedCellVal);		
	}
	
	/*
	 * Remove thousandSeparator and convert decimal separator back to '.'
	 */
	private String getCellValueAsFormattedDouble(String cellval) throws NumberFormatException
	{
		String modifiedCellVal=StringUtils.trimStringQuotes(cellval);
		if (formatter!=null)
		{
			// For GERMAN, "1.234,56" comes back from the formatter as "1,234.56".
			modifiedCellVal = formatter.formatNumberValue(modifiedCellVal);
			// The formatter output uses commas only as thousand separators, so dropping them
			// leaves "1234.56".
			modifiedCellVal = modifiedCellVal.replace(",", ""); 
		}
		else if(thousandSeps_ != null && decimalSep_ != null)
		{
			// Reached when the separators match none of the four formats: every listed thousand
			// separator is removed, then the decimal separator becomes a period. With either one
			// null the text is parsed unchanged.
			for ( int i = 0; i < thousandSeps_.length; i++) {
				modifiedCellVal=modifiedCellVal.replace(thousandSeps_[i], "");
			}
			modifiedCellVal=modifiedCellVal.replace(decimalSep_, ".");
		}
		return modifiedCellVal;
	}
	
	public int getNumCells()
	{
		return cells.length;
	}

	public boolean hasValues()
	{
		boolean hasValues = false;
		// Stops at the first non-empty cell; with no cells the result is false.
		for(int i = 0; i < cells.length && !hasValues; i++)
		{
			hasValues = (treatSpacesAsNull) ? this.getCellTrim(i).length() > 0 : cells[i].length() > 0;
		}
		return hasValues;
	}
	public boolean getTreatSpacesAsNull() {
		return treatSpacesAsNull;
	}
	public void setTreatSpacesAsNull(boolean treatSpacesAsNull) {
		this.treatSpacesAsNull = treatSpacesAsNull;
	}
	
	/**
	 * Escapes the listed regex metacharacters one by one so the pattern matches re literally; any
	 * other character passes through unchanged.
	 */
	public static String deregularizeExpression(String re)
	{
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<re.length();i++)
		{
			char c = re.charAt(i);
			
			switch(c)
			{
				case '\\': buf.append("\\\\");break;
			    case '.':  buf.append("\\.");break;
				case '|':  buf.append("\\|");break;
				case '(':  buf.append("\\(");break;
				case ')':  buf.append("\\)");break;
				case '[':  buf.append("\\[");break;
				case '^':  buf.append("\\^");break;
				case '$':  buf.append("\\$");break;
				case '?':  buf.append("\\?");break;
				case '*':  buf.append("\\*");break;
				case '+':  buf.append("\\+");break;
				
				default:   buf.append(c);
			}
		}
		return buf.toString();
	}
	
	private TextNumberFormat getFormatter(String[] thousandSeparators, String decimalSeparator)
	{
		// Only the first thousand separator takes part in matching; the others are used only by
		// the replacement fallback.
		String thousandSeparator = (thousandSeparators == null || thousandSeparators.length == 0) ? 
				null : thousandSeparators[0];
		
		TextNumberFormat formatter = null;
		
		// Each format has a distinct separator pair, so at most one branch matches; for example
		// decimal "," with thousand " " selects FRENCH.
		if (thousandSeparator != null && decimalSeparator != null) {
			TextNumberFormat ff  = TextNumberFormat.FRENCH;
			TextNumberFormat sf  = TextNumberFormat.SWISS;
			TextNumberFormat gf  = TextNumberFormat.GERMAN;
			TextNumberFormat usf = TextNumberFormat.US;
			if (decimalSeparator.equals(ff.getDecimalSeparator()) && thousandSeparator.equals(ff.getThousandSeparator()))
			{
				formatter=ff;
			}
			else if (decimalSeparator.equals(usf.getDecimalSeparator()) && thousandSeparator.equals(usf.getThousandSeparator()))
			{
				formatter=usf;
			}
			else if (decimalSeparator.equals(sf.getDecimalSeparator()) && thousandSeparator.equals(sf.getThousandSeparator()))
			{
				formatter=sf;
			}
			else if (decimalSeparator.equals(gf.getDecimalSeparator()) && thousandSeparator.equals(gf.getThousandSeparator()))
			{
				formatter=gf;
			}
		}
		return formatter;
	}

	/**
	 * Deletes each occurrence of the delimiter's first character that lies between double quotes,
	 * toggling on every '"' while keeping the quotes. With delimiter ",", the text "a,b",c becomes
	 * "ab",c, which then splits into two cells.
	 */
	private static String filterDelimetersInDoubleQuotes(String line, String delimiter) { 
		if(line != null && delimiter != null && !delimiter.equals(""))
		{
			char c; 
			int len=line.length();
			boolean insideQuotes=false;
			for (int i = 0; i < len; i++) { 
				c=line.charAt(i);
				if(c=='"') {
					insideQuotes=!insideQuotes;
				}
				if(c==delimiter.charAt(0)&&insideQuotes) {
					line = line.substring(0, i) + line.substring(i+1);
					// len shrinks with the string so the loop bound stays within the shortened
					// line.
					len--;
					i--; // re-check the character that moved into position i
				}
			}
		}
		return line;
	}

	/**
	 * Ignores qualifier, trailing and separator settings, so two lines parsed differently can
	 * still be equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if(o instanceof DelimitedLine)
		{
			DelimitedLine dLine = (DelimitedLine)o;
			equal = Objects.equal(this.getLine(), dLine.getLine()) &&
				    Objects.equal(this.getDelimiter(), dLine.getDelimiter());
		}
		return equal;
	}
	
	/**
	 * Hashes the same two fields that equals compares, keeping hashCode consistent with equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(this.getLine(), this.getDelimiter());
	}
}
