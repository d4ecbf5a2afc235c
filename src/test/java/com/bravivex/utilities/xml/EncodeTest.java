/*
 * Checks Encode's conversion between Date and yyyy-MM-dd text, where text in other forms and null
 * give null, and its escaping of XML special characters, where null gives an empty string.
 */
package com.bravivex.utilities.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class EncodeTest {

    @Test
    public void xmlDatesBothWays() {
        Date date = Encode.getXmlDate("2013-12-31");
        assertEquals("2013-12-31", Encode.getXmlDate(date));
        // Text in another date form gives null instead of throwing.
        assertNull(Encode.getXmlDate("31/12/2013"));
        assertNull(Encode.getXmlDate((String) null));
    }

    @Test
    public void entitiesEscaped() {
        // The five XML special characters become named entities and the tab becomes a hex
        // character reference.
        assertEquals("&lt;a b=&quot;x&quot;&gt;&apos;&amp;&#x9;&lt;/a&gt;", Encode.encodeXmlEntities("<a b=\"x\">'&\t</a>"));
        assertEquals("", Encode.encodeXmlEntities(null));
    }
}
