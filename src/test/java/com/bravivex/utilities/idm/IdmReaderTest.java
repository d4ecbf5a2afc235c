package com.bravivex.utilities.idm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

public class IdmReaderTest {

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
        assertEquals("2024-03-28 00:00:00", format.format(handler.getDataDate()));
        assertEquals("2024-03-29 17:45:10", format.format(handler.getCreationTimestamp()));
    }

    @Test
    public void missingDescriptionWarnedOnce() throws Exception {
        DefaultIdmHandler handler = parse("#DataDate: 2024-03-28\n"
                + "#Columns: AxiomaID|CUSIP\n"
                + "A1|037833100\nB2|594918104\nC3|88160R101\n");
        assertEquals(Arrays.asList("Description column not found"), handler.getWarnings());
        assertEquals("88160R101", handler.getValue("C3", "CUSIP"));
    }
}
