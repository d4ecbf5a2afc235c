/*
 * Checks the LowMemoryNotifier singleton: a registered listener hears when old-generation use
 * passes a fraction of its maximum, reports low memory with the used megabytes, and clears once
 * memory is freed. Because the singleton lives for the whole JVM, stopWatching resets its
 * threshold and drops the listener after each test.
 */
package com.bravivex.utilities.memory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Runs under the Serial collector (the pom's surefire argLine), whose old generation is "Tenured Gen". */
public class LowMemoryNotifierTest {

    /**
     * The same instance for every test in this JVM, so settings from one test carry over unless
     * reset.
     */
    private final LowMemoryNotifier notifier = LowMemoryNotifier.getInstance();
    private final DefaultLowMemoryListener listener = new DefaultLowMemoryListener();

    @After
    public void stopWatching() {
        // Resets the shared singleton so one test's threshold does not fire during later ones.
        notifier.setPercentageUsageThreshold(0.0);
        notifier.removeListener(listener);
    }

    @Test
    public void listenerToldWhileTheOldGenerationIsPastTheThreshold() throws Exception {
        assertTrue(notifier.isInitialized());
        notifier.addListener(listener);
        // 0.3 means 30% of the old generation's maximum.
        notifier.setPercentageUsageThreshold(0.3);

        List<byte[]> retained = new ArrayList<byte[]>();
        // 160 arrays of 1 MiB each, about 160 MiB, kept reachable so collection cannot free them
        // and they end up in the old generation.
        for (int i = 0; i < 160; i++) {
            retained.add(new byte[1024 * 1024]);
        }
        System.gc();
        // the notification comes on the JVM's own thread after the collection
        for (int wait = 0; wait < 100 && listener.getMaxMemory() == 0; wait++) {
            Thread.sleep(50);
        }
        try {
            listener.throwLowMemoryExceptionIfMemoryIsStillLow("memory low");
            fail("memory is still low while the arrays are held");
        } catch (LowMemoryException expected) {
            // At least 100 MB must be in use, which the retained arrays account for.
            assertTrue(expected.getUsedMemoryMB() >= 100);
        }

        retained.clear();
        System.gc();
        // After the arrays are dropped and collected the listener no longer reports low memory, so
        // the call after this must not throw.
        assertFalse(listener.isMemoryLow());
        listener.throwLowMemoryExceptionIfMemoryIsStillLow("memory low");
    }

    @Test(expected = IllegalArgumentException.class)
    public void percentageOutOfRangeRefused() {
        // A fraction above 1 is refused.
        notifier.setPercentageUsageThreshold(1.5);
    }
}
