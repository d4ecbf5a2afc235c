package com.bravivex.utilities.test;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Rule to insure a supplied JUnit test is retried if it fails with a bad encryption handshake.
 * If the retry count is met its handled as regular license failure.
 * To use:
 *
 * public class MyTest {
 *
 *		// Note: retries the method by default 5 times.
 *     {@literal @}Rule
 *     public RetryOnLicenseError retryRule = new RetryOnLicenseError();
 *
 *     {@literal @}Test
 *     public void testMe() {
 *          .
 *          .
 *          .
 *	   }
 * }
 *
 *
 */
public class RetryOnLicenseError implements TestRule {

    private static final String BAD_ENCRYPTION_HANDSHAKE = "Bad encryption handshake with vendor daemon.";
    private final int tryCount_;

    public RetryOnLicenseError() {
        this(5);
    }

    public RetryOnLicenseError(final int tryCount) {
        tryCount_ = tryCount;
    }

    @Override
    public Statement apply(final Statement base, final Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // A tryCount of zero or less never runs the test, and the statement completes as
                // passed.
                for (int i = 0; i < tryCount_; i++) {
                    try {
                        base.evaluate();
                        return;
                    }
                    catch (final IllegalStateException e) {
                        // The index check makes the last attempt rethrow; if the loop ended
                        // instead, the failure would be lost and the test would pass.
                        if (e.getMessage() != null && e.getMessage().contains(BAD_ENCRYPTION_HANDSHAKE) && i < tryCount_ - 1) {
                            System.out.println("Retrying due to " + BAD_ENCRYPTION_HANDSHAKE);
                            continue;
                        }
                        throw e;
                    }
                }
            }
        };
    }
}
