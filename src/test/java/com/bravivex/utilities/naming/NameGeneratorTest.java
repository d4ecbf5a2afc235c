/*
 * Checks that NameGenerator hands out the bare name first and then appends a count from 2 in
 * parentheses, and that a new prefix, start count and separators take effect from the next name,
 * giving for example Report[5].
 */
package com.bravivex.utilities.naming;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameGeneratorTest {

    @Test
    public void namesCountUpFromTheBareName() {
        NameGenerator names = new NameGenerator("Fred");
        assertEquals("Fred", names.getNextName());
        assertEquals("Fred (2)", names.getNextName());
        assertEquals("Fred (3)", names.getNextName());
        names.setPrefix("Report");
        names.setFirstCount(5);
        names.setSeparator("[", "]");
        assertEquals("Report[5]", names.getNextName());
    }
}
