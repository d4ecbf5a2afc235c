/*
 * Checks DelimitedLine's splitting and number reading: quotes removed from cells, text qualifiers
 * that keep delimiters inside a cell, trailing empty cells kept or dropped, and delimiters inside
 * quotes filtered out. It also checks reading numbers with given thousands and decimal separators,
 * and TextNumberFormat's mapping between its constants, their text patterns and parsed values.
 */
package com.bravivex.utilities.txt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DelimitedLineTest {

    @Test
    public void quotedCellsTrimmedAndReadAsNumbers() {
        // With no qualifier the quotes stay in the cell, so getCellTrimQuote has to trim the
        // spaces and then remove the quotes, and the number reader has to ignore them too.
        DelimitedLine line = new DelimitedLine("A| \"X Y\" |\"12.5\"", "|", null);
        assertEquals("X Y", line.getCellTrimQuote(1));
        assertEquals(12.5, line.getCellAsDouble(2), 0.0);
    }

    @Test
    public void qualifiedCellsRejoinedAndTrailingCellsKeptOrDropped() {
        // By default trailing empty cells are dropped, leaving three; true as the fourth argument
        // keeps both.
        assertArrayEquals(new String[] {"a", "b,c", "d"}, new DelimitedLine("a,\"b,c\",d,,", ",", "\"").getCells());
        assertArrayEquals(new String[] {"a", "b,c", "d", "", ""},
                new DelimitedLine("a,\"b,c\",d,,", ",", "\"", true).getCells());
        // an unclosed qualifier keeps the rest of the line
        assertArrayEquals(new String[] {"a", "b,c"}, new DelimitedLine("a,\"b,c", ",", "\"").getCells());
        // A qualifier that opens at the very end gives an empty last cell.
        assertArrayEquals(new String[] {"a", ""}, new DelimitedLine("a,\"", ",", "\"").getCells());
    }

    @Test
    public void filterDropsDelimitersInsideQuotes() {
        // With true as the fifth argument, commas inside quotes are removed before splitting, so
        // "1,234" stays one cell and reads as 1234, while getLine still returns the text as given.
        DelimitedLine line = new DelimitedLine("x,\"1,234\",y", ",", null, false, true);
        assertEquals(3, line.getNumCells());
        assertEquals(1234.0, line.getCellAsDouble(1), 0.0);
        assertEquals("x,\"1,234\",y", line.getLine());
    }

    @Test
    public void cellsReadAsNumbersInEachFormat() {
        String[] texts = {"1 234,5", "1.234,5", "1,234.5", "1'234.5"};
        TextNumberFormat[] formats = {TextNumberFormat.FRENCH, TextNumberFormat.GERMAN, TextNumberFormat.US, TextNumberFormat.SWISS};
        for (int i = 0; i < formats.length; i++) {
            // For GERMAN, "1.234,5" has its '.' removed and its ',' read as the decimal point,
            // giving 1234.5; each format does the same with its own separators.
            DelimitedLine line = new DelimitedLine("id;" + texts[i], ";", null, false,
                    new String[] {formats[i].getThousandSeparator()}, formats[i].getDecimalSeparator());
            assertEquals(formats[i].toString(), 1234.5, line.getCellAsDouble(1), 0.0);
            // Each format's text pattern maps back to the same constant.
            assertEquals(formats[i], TextNumberFormat.valueOfString(formats[i].getTextPattern()));
            // Surrounding quotes are ignored when a format parses text itself.
            assertEquals(1234.5, formats[i].getStringAsDouble("\"" + texts[i] + "\""), 0.0);
        }
        // separators that match no format are replaced as given
        DelimitedLine other = new DelimitedLine("1_234:5", ";", null, false, new String[] {"_"}, ":");
        assertEquals(1234.5, other.getCellAsDouble(0), 0.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownNumberPatternRefused() {
        // A pattern that matches no format is refused.
        TextNumberFormat.valueOfString("1234,56");
    }
}
