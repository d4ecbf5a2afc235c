/*
 * Names four regional number styles, each with a fixed decimal and thousand separator. Text in a
 * style converts to a canonical form, with "," for thousands and "." for decimals, or straight to
 * a double. valueOfString maps a style's descriptive pattern text back to its constant, which is
 * how a pattern string passed to LineParser selects a style.
 */
package com.bravivex.utilities.txt;

public enum TextNumberFormat {
	
	FRENCH("1234,56 or 1 234,56"),
	GERMAN("1234,56 or 1.234,56"),
	US("1234.56 or 1,234.56"),
	SWISS("1234.56 or 1'234.56"),
	;
	
	static final String APOSTROPHE = "'";
	static final String COMMA = ",";
	static final String PERIOD = ".";
	static final String NON_BREAKING_SPACE = "\u00a0";
	static final String SPACE = " ";
	static final String NON_SPACE = "";
	private String pattern;
	
	private TextNumberFormat(String pattern) {
		this.pattern = pattern;
	}
	
	/**
	 * Matches the full pattern text, not the constant name: "1234,56 or 1.234,56" gives GERMAN,
	 * while "GERMAN" throws.
	 */
	public final static TextNumberFormat valueOfString(String pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("FormatType pattern for valueOfString cannot be null.");
		}
		if (pattern.equals(FRENCH.getTextPattern())) {
			return FRENCH;
		} else if (pattern.equals(GERMAN.getTextPattern())) {
			return GERMAN;
		} else if (pattern.equals(SWISS.getTextPattern())) {
			return SWISS;
		} else if (pattern.equals(US.getTextPattern())) {
			return US;
		} 		
		throw new IllegalArgumentException("Cannot instantiate FormatType for String: " + pattern);
	}
	
	public String getDecimalSeparator() {
		switch (this) {
		case US	: return PERIOD;
		case FRENCH: return COMMA;
		case GERMAN	: return COMMA;
		case SWISS	: return PERIOD;
		default	: throw new IllegalArgumentException("Invalid FormatType.Cannot determine decimal separator.");
		}
	}
	
	public String getThousandSeparator() {
		switch (this) {
		case US	: return COMMA;
		case FRENCH: return SPACE;
		case GERMAN	: return PERIOD; 
		case SWISS	: return APOSTROPHE;
		default	: throw new IllegalArgumentException("Invalid FormatType.Cannot determine thousand separator.");
		}
	}
	
	/**
	 * Set Formatting based on the NumberFormat pattern.
	 * @param numberValue
	 * @return	The number value with ',' as thousand separator and '.' as decimal separator
	 */
	public String formatNumberValue(String numberValue) {
		if (numberValue == null) {
			throw new IllegalArgumentException("FormatType numberValue for formatNumberValue() cannot be null.");
		}
		
		final String decimalSeparator = getDecimalSeparator();
		final String thousandSeparator = getThousandSeparator();
		
		// The two separators trade places, so a space serves as a temporary: "1.234,56" becomes
		// "1.234 56", then "1,234 56", then "1,234.56".
		if (this == GERMAN) { // Swap both , and .
			return numberValue.replace(COMMA, SPACE).replace(PERIOD, COMMA).replace(SPACE, PERIOD);
		} else if (thousandSeparator == SPACE ) {
			// Any Unicode space character, a non-breaking space included, becomes the comma: "1
			// 234,56" gives "1,234.56".
			return numberValue.replace(decimalSeparator, PERIOD).replaceAll("\\p{javaSpaceChar}", COMMA);
		} else {
			// For SWISS, "1'234.56" gives "1,234.56"; for US both replacements leave the text
			// unchanged.
			return numberValue.replace(decimalSeparator, PERIOD).replace(thousandSeparator, COMMA);
		}
	}
	
	public Double getStringAsDouble(String numberValue) {
		// Commas are dropped after normalising, then quotes and whitespace are trimmed before
		// parsing; non-numeric text throws NumberFormatException.
		String numberStr = formatNumberValue(numberValue).replaceAll(COMMA, NON_SPACE);
		return Double.parseDouble(StringUtils.trimStringQuotes(numberStr).trim());
	}
	
	public String getTextPattern() {
		return this.pattern;
	}
	
	@Override
	public String toString() {
		// Prefixes the style name to its pattern, e.g. "US: 1234.56 or 1,234.56".
		switch (this) {
		case US	: 
			return "US: " + pattern;
		case FRENCH: 
			return "FRENCH: " + pattern;
		case GERMAN	: 
			return "GERMAN: " + pattern;
		case SWISS	: 
			return "SWISS: " + pattern;
			default: return super.toString();
		}
	}
}
