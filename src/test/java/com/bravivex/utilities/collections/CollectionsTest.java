/*
 * Checks that CustomTable and MissingDataDetailsTable keep rows in first-insertion order through
 * removal and copying. It also checks that PropertiesUtils.ensurePropertyValues replaces a
 * property only when its current value is the expected one, and reports whether anything changed.
 */
package com.bravivex.utilities.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.Test;

public class CollectionsTest {

    @Test
    public void rowsKeepTheirInsertionOrder() {
        CustomTable<String, String, Integer> table = new CustomTable<String, String, Integer>();
        table.put("z", "c", 1);
        table.put("a", "c", 2);
        // The row added without cells is not among rowMap's keys in the assertion that follows, so
        // only rows that hold a cell are expected there.
        table.addRow("empty");
        table.put("m", "c", 3);
        assertEquals(Arrays.asList("z", "a", "m"), Arrays.asList(table.rowMap().keySet().toArray()));
        // Removing the middle row leaves the other two in their original order.
        table.removeRow("a");
        assertEquals(Arrays.asList("z", "m"), Arrays.asList(table.rowMap().keySet().toArray()));
    }

    @Test
    public void copyOfMissingDataKeepsTheOrder() {
        MissingDataDetailsTable table = new MissingDataDetailsTable();
        table.put(MissingDataDetailsTable.Type.RISK_MODEL, MissingDataDetailsTable.Reason.DOES_NOT_EXIST, Arrays.asList("RM1"));
        table.put(MissingDataDetailsTable.Type.ACCOUNT, MissingDataDetailsTable.Reason.READ_PERMISSION, Arrays.asList("Acc"));
        table.put(MissingDataDetailsTable.Type.ATTRIBUTE, MissingDataDetailsTable.Reason.DOES_NOT_EXIST, Arrays.asList("Beta"));
        // The copy constructor is expected to keep the source's row order as well as its cell
        // values.
        MissingDataDetailsTable copy = new MissingDataDetailsTable(table);
        assertEquals(Arrays.asList(MissingDataDetailsTable.Type.RISK_MODEL, MissingDataDetailsTable.Type.ACCOUNT,
                MissingDataDetailsTable.Type.ATTRIBUTE), Arrays.asList(copy.rowMap().keySet().toArray()));
        assertEquals(Arrays.asList("Acc"), copy.get(MissingDataDetailsTable.Type.ACCOUNT, MissingDataDetailsTable.Reason.READ_PERMISSION));
    }

    @Test
    public void onlyExpectedPropertyValuesReplaced() {
        Properties props = new Properties();
        props.setProperty("host", "old");
        props.setProperty("port", "80");
        // Each triple is key, expected current value, new value. host holds old, so it becomes
        // new. port holds 80 rather than 8080, so it stays. mode is absent and its expected value
        // is null, so it is set to fast. The call returns true because something changed.
        assertTrue(PropertiesUtils.ensurePropertyValues(props, Arrays.asList(
                Triple.of("host", "old", "new"), Triple.of("port", "8080", "9090"), Triple.of("mode", (String) null, "fast"))));
        assertEquals("new", props.getProperty("host"));
        assertEquals("80", props.getProperty("port"));
        assertEquals("fast", props.getProperty("mode"));
        // The same unmatched port triple changes nothing this time, so the call returns false.
        assertFalse(PropertiesUtils.ensurePropertyValues(props, Collections.singletonList(Triple.of("port", "8080", "9090"))));
    }
}
