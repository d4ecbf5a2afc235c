/*
 * Checks that LineParser skips a leading byte order mark, and that a parser built from another one
 * carries on from the next line with the same number format and a running line count.
 */
package com.bravivex.utilities.txt;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineParserTest {

    @Test
    public void bomSkippedAndASecondParserGoesOnWithTheSameNumberFormat() throws Exception {
        byte[] text = "\uFEFFname;value\nA;1.234,5\n".getBytes(StandardCharsets.UTF_8);
        // The GERMAN pattern makes "1.234,5" read as 1234.5 later on.
        LineParser first = new LineParser(new ByteArrayInputStream(text), null, TextNumberFormat.GERMAN.getTextPattern());
        first.setDelimiter(";");
        assertEquals("name", first.getNextLine().getCell(0));

        // Built from the first parser, it resumes after the header line that parser already read.
        LineParser second = new LineParser(first);
        second.setDelimiter(";");
        DelimitedLine line = second.getNextLine();
        assertEquals("A", line.getCell(0));
        assertEquals(1234.5, line.getCellAsDouble(1), 0.0);
        assertEquals(2, second.getLineNumber());
    }
}
