/*
 * Checks that one shared ConcurrentMessageDigest gives the same SHA-256 result as a fresh
 * MessageDigest while 200 tasks use it at once on four threads.
 */
package com.bravivex.utilities.encryption;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ConcurrentMessageDigestTest {

    @Test
    public void sameDigestFromSeveralThreads() throws Exception {
        final byte[] input = "portfolio".getBytes(StandardCharsets.UTF_8);
        // A single-thread JDK digest gives the reference result.
        byte[] expected = MessageDigest.getInstance("SHA-256").digest(input);
        final ConcurrentMessageDigest digest = ConcurrentMessageDigest.getInstance("SHA-256");
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<byte[]>> results = new ArrayList<Future<byte[]>>();
            for (int i = 0; i < 200; i++) {
                results.add(pool.submit(new Callable<byte[]>() {
                    @Override
                    public byte[] call() {
                        // Every task hashes the same input through the shared instance, so state
                        // mixed between threads would show up as a wrong result.
                        return digest.digest(input);
                    }
                }));
            }
            for (Future<byte[]> result : results) {
                // get waits for each task and rethrows any failure in it as an ExecutionException,
                // which fails the test.
                assertArrayEquals(expected, result.get());
            }
        } finally {
            // Shut down in finally so the pool's threads end even when an assertion fails.
            pool.shutdown();
        }
    }
}
