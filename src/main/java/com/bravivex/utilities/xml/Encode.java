/*
 * Static XML text helpers that convert dates to and from yyyy-MM-dd strings and escape the markup
 * characters in a string. Both date methods share one format instance.
 */
package com.bravivex.utilities.xml;

import com.bravivex.utilities.txt.SynchronizedDateFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * <p>Title: Encode</p>
 * <p>Description: Some XML related encoding of strings</p>
 */
public class Encode {

    /**
     * Only static members, so there is nothing to construct.
     */
    private Encode() {

    }

    private static final char CHAR_LT = '<';
    private static final char CHAR_GT = '>';
    private static final char CHAR_AMP = '&';
    private static final char CHAR_QUOTE = '"';
    private static final char CHAR_APOS = '\'';
    private static final char CHAR_TAB = '\t';

    /**
     * The pattern has no time fields, so formatting drops the time of day. Both getXmlDate methods
     * share this single instance.
     */
    private static SynchronizedDateFormat xmlDateFormat = new SynchronizedDateFormat("yyyy-MM-dd");

    public static Date getXmlDate(String date) {
        Date returnDate = null;
        if (date != null) {
            try {
                // Unparseable text such as "abc" is swallowed and gives null, the same result as
                // null input, so callers cannot tell the two apart.
                returnDate = xmlDateFormat.parse(date);
            } catch (ParseException e) {
                // date has a bad format .. return null
            }
        }
        return returnDate;
    }

    public static String getXmlDate(Date date) {
        String dateString = null;
        if (date != null) {
            dateString = xmlDateFormat.format(date);
        }
        return dateString;
    }

    /**
     * Escapes markup characters. For example, a<b becomes a&lt;b. Null or empty input gives an
     * empty string, never null. An existing & is escaped too, so encoding twice double-escapes.
     */
    public static String encodeXmlEntities(String in) {

        if (in == null || in.isEmpty()) {
            return new String();
        }

        StringBuffer out = new StringBuffer();
        // Reserves twice the input length, but one character can grow to six ("&quot;"), so
        // markup-heavy input still grows the buffer.
        out.ensureCapacity(in.length() * 2);

        char[] chars = in.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
                case CHAR_LT:
                    out.append("&lt;");
                    break;
                case CHAR_GT:
                    out.append("&gt;");
                    break;
                case CHAR_AMP:
                    out.append("&amp;");
                    break;
                case CHAR_QUOTE:
                    out.append("&quot;");
                    break;
                case CHAR_APOS:
                    out.append("&apos;");
                    break;
                case CHAR_TAB:
                    // A tab becomes a character reference because XML attribute-value
                    // normalization would turn a literal tab into a space.
                    out.append("&#x9;");
                    break;
                default:
                    // All other characters, including non-ASCII ones, pass through unchanged.
                    out.append(chars[i]);
                    break;
            }
        }

        return out.toString();
    }

}
