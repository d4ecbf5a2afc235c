/*
 * Checks RetryOnLicenseError by wrapping a statement that fails a set number of times. A failure
 * with the handshake message is retried until a run passes or the tries are used up, and the last
 * failure is then rethrown. Any other failure is rethrown at once. Flaky counts every run, so each
 * test checks how many times the rule ran it.
 */
package com.bravivex.utilities.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RetryOnLicenseErrorTest {

    private static final String HANDSHAKE = "License failed: Bad encryption handshake with vendor daemon.";

    /** Fails with the given messages in turn, then passes. */
    static class Flaky extends Statement {
        /**
         * Thrown in order, one per run, until the array is used up.
         */
        final String[] failures;
        /**
         * Counts every run, failed or passed.
         */
        int runs;

        Flaky(String... failures) {
            this.failures = failures;
        }

        @Override
        public void evaluate() {
            if (runs < failures.length) {
                // The post-increment counts this failed run before it throws.
                throw new IllegalStateException(failures[runs++]);
            }
            runs++;
        }
    }

    private static int run(int tries, Flaky statement) throws Throwable {
        // Runs the wrapped statement through the rule with at most tries attempts and reports how
        // many runs happened.
        new RetryOnLicenseError(tries).apply(statement, Description.EMPTY).evaluate();
        return statement.runs;
    }

    @Test
    public void retriedOnTheHandshakeMessage() throws Throwable {
        // Two handshake failures and then a pass make 3 runs, within the 5 allowed.
        assertEquals(3, run(5, new Flaky(HANDSHAKE, HANDSHAKE)));
    }

    @Test
    public void rethrownOnTheLastTryAndOnOtherErrors() throws Throwable {
        // With only 2 tries, both runs fail with the handshake message and the second failure
        // comes through.
        assertThrown(2, new Flaky(HANDSHAKE, HANDSHAKE), 2);
        // A different message is not retried, so it comes through after a single run.
        assertThrown(5, new Flaky("License expired."), 1);
    }

    private static void assertThrown(int tries, Flaky statement, int runs) throws Throwable {
        try {
            run(tries, statement);
            fail("the failure must come through");
        } catch (IllegalStateException expected) {
            assertEquals(runs, statement.runs);
        }
    }
}
