package com.bravivex.utilities.txt;

/**
 * Small text helpers shared by the line and number parsers.
 */
public class StringUtils
{
	private static final String QUOTE = "\"";

	private StringUtils()
	{
	}

	/**
	 * Trims surrounding white space, then removes one leading and one trailing double quote where
	 * present: "  \"12.5\" " gives 12.5.
	 */
	public static String trimStringQuotes(String text)
	{
		String trimmed = text.trim();
		if (trimmed.startsWith(QUOTE))
		{
			trimmed = trimmed.substring(1);
		}
		if (trimmed.endsWith(QUOTE))
		{
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed;
	}
}
