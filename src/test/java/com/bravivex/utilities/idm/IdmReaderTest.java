/*
 * Tests IdmReader with DefaultIdmHandler on two text layouts. In the first, '#' headers give the
 * dates and a #Columns line, and columns are typed by name. In the second, a date line comes
 * first, then a column line typed by position. A missing Description column, a short row or a
 * header after the data only add warnings. A missing Axioma id column or map column throws
 * IdmParseException of the matching type.
 */
package com.bravivex.utilities.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IdmReaderTest {

    /**
     * Feeds the text as UTF-8 bytes to a reader bound to a new handler, then returns the handler
     * so its results can be inspected.
     */
    static DefaultIdmHandler parse(String text) throws Exception {
        DefaultIdmHandler handler = new DefaultIdmHandler();
        new IdmReader(handler).parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return handler;
    }

    @Test
    public void v3HeaderDatesComeBackFromTheHandler() throws Exception {
        DefaultIdmHandler handler = parse("#DataDate: 2024-03-28\n"
                + "#CreationTimestamp: 2024-03-29 17:45:10\n"
                + "#Columns: AxiomaID|Description|CUSIP\n"
                + "A1|Apple Inc|037833100\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date-only header parses to midnight, so formatting it with a time gives 00:00:00.
        assertEquals("2024-03-28 00:00:00", format.format(handler.getDataDate()));
        assertEquals("2024-03-29 17:45:10", format.format(handler.getCreationTimestamp()));
    }

    @Test
    public void missingDescriptionWarnedOnce() throws Exception {
        DefaultIdmHandler handler = parse("#DataDate: 2024-03-28\n"
                + "#Columns: AxiomaID|CUSIP\n"
                + "A1|037833100\nB2|594918104\nC3|88160R101\n");
        // There are three rows but one warning: the missing Description column is reported only
        // once.
        assertEquals(Arrays.asList("Description column not found"), handler.getWarnings());
        assertEquals("88160R101", handler.getValue("C3", "CUSIP"));
    }

    /**
     * Gathers the handler's column types in column order.
     */
    private static List<Column.Type> types(DefaultIdmHandler handler) {
        List<Column.Type> types = new ArrayList<Column.Type>();
        for (Column column : handler.getColumns()) {
            types.add(column.getType());
        }
        return types;
    }

    @Test
    public void v2DateLineThenColumnsTypedByPosition() throws Exception {
        DefaultIdmHandler handler = parse("2024-03-28\n"
                + "Axioma Id|CUSIP|Ticker|Description\n"
                + "A1|037833100|AAPL|Apple Inc\n");
        assertEquals("2024-03-28", new SimpleDateFormat("yyyy-MM-dd").format(handler.getDataDate()));
        // In the positional layout the first column is the id and Description is recognised, while
        // the columns between them become MAP.
        assertEquals(Arrays.asList(Column.Type.AXIOMA_ID, Column.Type.MAP, Column.Type.MAP, Column.Type.DESCRIPTION),
                types(handler));
        // A row's values come back in column order, id included; an unknown id gives an empty
        // list.
        assertEquals(Arrays.asList("A1", "037833100", "AAPL", "Apple Inc"), handler.getRowValuesForAxiomaId("A1"));
        assertTrue(handler.getRowValuesForAxiomaId("ZZ").isEmpty());
        assertTrue(handler.getWarnings().isEmpty());
    }

    @Test
    public void leadingBlankLineSkippedInEitherVersion() throws Exception {
        // A blank first line is skipped before the headers in both layouts.
        assertEquals("037833100", parse("\n#Columns: AxiomaID|Description|CUSIP\nA1|Apple Inc|037833100\n").getValue("A1", "CUSIP"));
        DefaultIdmHandler v2 = parse("\n2024-03-28\nAxioma Id|CUSIP|Description\nA1|037833100|Apple Inc\n");
        assertEquals("2024-03-28", new SimpleDateFormat("yyyy-MM-dd").format(v2.getDataDate()));
        assertEquals("037833100", v2.getValue("A1", "CUSIP"));
    }

    @Test
    public void v3ColumnsTypedByName() throws Exception {
        DefaultIdmHandler handler = parse("#Columns: AxiomaID|Description|Country|Currency|Exchange|CompanyID|CUSIP\n"
                + "A1|Apple Inc|US|USD|XNAS|C1|037833100\n");
        // Each recognised name gets its own type, and CUSIP, which is not one of them, becomes
        // MAP.
        assertEquals(Arrays.asList(Column.Type.AXIOMA_ID, Column.Type.DESCRIPTION, Column.Type.COUNTRY,
                Column.Type.CURRENCY, Column.Type.EXCHANGE, Column.Type.COMPANYID, Column.Type.MAP), types(handler));
        assertEquals("XNAS", handler.getValue("A1", "Exchange"));
    }

    @Test
    public void v3MalformedLineAndMisplacedHeaderAreWarnings() throws Exception {
        DefaultIdmHandler handler = parse("#Columns: AxiomaID|Description|CUSIP\n"
                + "A1|Apple Inc\n"
                + "B2|Microsoft Corp|594918104\n"
                + "#DataDate: 2024-03-28\n");
        assertEquals(Arrays.asList("Malformed Line. Number: 2. Content: \"A1|Apple Inc\"",
                "Line number: 4. Content: #DataDate: 2024-03-28"), handler.getWarnings());
        // The misplaced header is not applied, so the data date stays null, and the good row after
        // the short one is still kept.
        assertNull(handler.getDataDate());
        assertEquals("594918104", handler.getValue("B2", "CUSIP"));
    }

    @Test
    public void v3MissingAxiomaIdOrMapColumnIsFatal() throws Exception {
        // Without an AxiomaID column, or with no column beyond the id and Description, parsing
        // fails with the matching type.
        assertFatal(IdmParseException.Type.AxiomaIdColumnNotFound, "#Columns: Ticker|Description\nAAPL|Apple Inc\n");
        assertFatal(IdmParseException.Type.MapColumnNotFound, "#Columns: AxiomaID|Description\nA1|Apple Inc\n");
    }

    private static void assertFatal(IdmParseException.Type type, String text) throws Exception {
        try {
            parse(text);
            fail("expected " + type);
        } catch (IdmParseException expected) {
            assertEquals(type, expected.getType());
        }
    }
}
