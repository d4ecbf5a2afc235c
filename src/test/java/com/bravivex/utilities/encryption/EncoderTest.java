/*
 * Checks that Encoder.encode gives the digest of the text as lowercase hex, using the well-known
 * MD5 and SHA-256 values for "abc".
 */
package com.bravivex.utilities.encryption;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncoderTest {

    @Test
    public void hexTextOfTheDigest() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encoder.encode("abc", "MD5"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                Encoder.encode("abc", "SHA-256"));
    }
}
