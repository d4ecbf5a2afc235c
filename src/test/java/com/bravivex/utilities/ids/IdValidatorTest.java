/*
 * Checks the CUSIP and SEDOL validators from IdValidatorFactory against valid identifiers and
 * against wrong check digits, lengths and characters.
 */
package com.bravivex.utilities.ids;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdValidatorTest {

    @Test
    public void cusips() {
        IdValidator cusip = IdValidatorFactory.CUSIP_VALIDATOR;
        for (String valid : new String[] {"037833100", "594918104", "38259P508"}) {
            assertTrue(valid, cusip.isValid(valid));
        }
        // 037833101 is the first valid CUSIP with its last digit changed; the other two have 7 and
        // 10 characters instead of 9.
        for (String invalid : new String[] {"037833101", "0378331", "0378331000"}) {
            assertFalse(invalid, cusip.isValid(invalid));
        }
    }

    @Test
    public void sedols() {
        IdValidator sedol = IdValidatorFactory.SEDOL_VALIDATOR;
        // A SEDOL is accepted with 7 characters including the check digit, or with 6 without it:
        // B0YBKJ is B0YBKJ7 without its last character.
        for (String valid : new String[] {"B0YBKJ7", "0263494", "B0YBKJ"}) {
            assertTrue(valid, sedol.isValid(valid));
        }
        // wrong check digit, a vowel, lowercase, punctuation, bad lengths, a check character that is no digit
        for (String invalid : new String[] {"B0YBKJ8", "B0YBAJ", "b0ybkj", "B0YBK*", "B0YBK", "B0YBKJ71", "B0YBKJ*"}) {
            assertFalse(invalid, sedol.isValid(invalid));
        }
    }
}
