package com.bravivex.utilities.txt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DelimitedLineTest {

    @Test
    public void quotedCellsTrimmedAndReadAsNumbers() {
        DelimitedLine line = new DelimitedLine("A| \"X Y\" |\"12.5\"", "|", null);
        assertEquals("X Y", line.getCellTrimQuote(1));
        assertEquals(12.5, line.getCellAsDouble(2), 0.0);
    }
}
