/*
 * Tests DatedFlatFileInputStreamProvider on files whose first column is a date. It yields only the
 * rows of the latest date within a look-back window ending at the workspace date, without the date
 * column. Each provider gets a comma delimiter, the look-back days, the number of top lines to
 * skip, an MM/dd/yyyy format and workspace date 1 January 2014. After a read it reports the chosen
 * date, a starting line number and its warnings.
 */
package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.io.CharStreams;

public class DatedFlatFileInputStreamProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    private String read(DatedFlatFileInputStreamProvider provider, String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = provider.getInputStream(file.toURI().toURL())) {
            // Output lines end in the provider's NEW_LINE, which is turned into \n here so the
            // expected text can be written plainly.
            return CharStreams.toString(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .replace(DatedFlatFileInputStreamProvider.NEW_LINE, "\n");
        }
    }

    private DatedFlatFileInputStreamProvider provider(int lookBackDays, int ignoreTopLines) throws Exception {
        return new DatedFlatFileInputStreamProvider(",", lookBackDays, ignoreTopLines, df, df.parse("01/01/2014"));
    }

    @Test
    public void quotedDateCell() throws Exception {
        // The quotes around the date are removed before it is parsed; the date cell is dropped and
        // the rest of the row is kept.
        assertEquals("X,1\n", read(provider(3, 0), "\"12/31/2013\",X,1\n"));
    }

    private static final String JAVADOC_EXAMPLE = "12/30/2013,USPAX2393730,  498.875800\n"
            + "12/30/2013,USP1286C1015,111111\n"
            + "12/31/2013,USP1286C1015,222222\n"
            + "12/31/2013,USPAX2393730,333333\n";

    @Test
    public void latestBlockWithinTheLookBack() throws Exception {
        DatedFlatFileInputStreamProvider provider = provider(3, 0);
        // 30 and 31 December both lie within 3 days before 1 January 2014, and only the later
        // date's rows are kept. Its first row is the file's third line, and the only warning is
        // that 31 December differs from the workspace date.
        assertEquals("USP1286C1015,222222\nUSPAX2393730,333333\n", read(provider, JAVADOC_EXAMPLE));
        assertEquals(df.parse("12/31/2013"), provider.getDate());
        assertEquals(2, provider.getStartingLineNumber());
        assertEquals(1, provider.getWarningCount());
        assertEquals("Date [12/31/2013] is not equal to Workspace date [01/01/2014]" + DatedFlatFileInputStreamProvider.NEW_LINE,
                provider.getWarnings());
    }

    @Test
    public void laterDatesStopTheReadAndHeaderLinesAreSkipped() throws Exception {
        DatedFlatFileInputStreamProvider provider = provider(3, 1);
        // The header is skipped. 27 December is before 29 December, the window's first day, so it
        // is left out; 29 December is kept, and 2 January, after the workspace date, is not.
        assertEquals("USP1286C1015,111111\n",
                read(provider, "Date,Id,Value\n12/27/2013,OLD,1\n12/29/2013,USP1286C1015,111111\n01/02/2014,NEW,3\n"));
        assertEquals(df.parse("12/29/2013"), provider.getDate());
    }

    @Test
    public void nothingInRangeIsAWarningOnASecondRead() throws Exception {
        DatedFlatFileInputStreamProvider provider = provider(3, 0);
        read(provider, JAVADOC_EXAMPLE);
        // Reading again with the same provider gives only this read's outcome. 1 December is
        // outside the window, so nothing is returned, the date is null and the single warning is
        // the no-assets one.
        assertEquals("", read(provider, "12/01/2013,X,1\n"));
        assertNull(provider.getDate());
        assertEquals(1, provider.getStartingLineNumber());
        assertEquals(1, provider.getWarningCount());
        assertEquals("No assets found in file that meet criteria [ Workspace date=01/01/2014, look back days= 3 ]"
                + DatedFlatFileInputStreamProvider.NEW_LINE, provider.getWarnings());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unparseableDateRefused() throws Exception {
        // With no top lines skipped, the header cell Date cannot be parsed as a date, so the read
        // throws IllegalArgumentException.
        read(provider(3, 0), "Date,Id,Value\n12/31/2013,X,1\n");
    }
}
