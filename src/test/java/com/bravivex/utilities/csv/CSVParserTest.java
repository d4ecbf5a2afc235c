/*
 * Tests CSVParser reading a file with skipping and cell cleaning switched on, and reading a Reader
 * with all of them switched off.
 */
package com.bravivex.utilities.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileReadAfterItsStartLineWithDelimitersFoldedAndQuotesRemoved() throws Exception {
        File file = folder.newFile("prices.csv");
        Files.write(file.toPath(), "title line\n\"Zürich\",, 1.5 \nb,,,2\nc,3\n".getBytes(StandardCharsets.UTF_8));
        // The expected rows show what these options do: the title line is skipped, a doubled comma
        // counts as one delimiter, cells are trimmed and the surrounding quotes are dropped.
        CSVParser parser = new CSVParser(file.getPath(), ',', true, 1, true);

        List<String[]> first = parser.readFirstNLines(1);
        assertEquals(1, first.size());
        assertArrayEquals(new String[] {"Zürich", "1.5"}, first.get(0));

        // readAllFile carries on from where readFirstNLines stopped, so it returns only the two
        // rows after the first one.
        List<String[]> rest = parser.readAllFile();
        assertEquals(2, rest.size());
        assertArrayEquals(new String[] {"b", "2"}, rest.get(0));
        assertArrayEquals(new String[] {"c", "3"}, rest.get(1));
    }

    @Test
    public void readerWithoutOptionsKeepsEmptyCellsAndSpaces() throws Exception {
        // With false, 0, false nothing is skipped or cleaned: the doubled comma leaves an empty
        // cell and " b " keeps its spaces.
        CSVParser parser = new CSVParser(new StringReader("a,, b \n"), ',', false, 0, false);
        assertArrayEquals(new String[] {"a", "", " b "}, parser.readAllFile().get(0));
    }
}
