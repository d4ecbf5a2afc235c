package com.bravivex.utilities.memory;

/**
 * All three arguments are in bytes, read from the watched pool when the notification is handled.
 */
public interface LowMemoryListener {

    /**
     * Called when memory is low.
     *
     * @param usedMemory_
     *            : memory used by the JVM
     *
     * @param maxMemory_
     *            : maximum memory usable
     *
     * @param passedThreshold_
     *            : memory usage threshold in bytes that was passed
     */
	public void memoryUsageLow(long usedMemory_, long maxMemory_, long passedThreshold_);
}
