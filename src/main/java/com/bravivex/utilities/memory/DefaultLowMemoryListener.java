package com.bravivex.utilities.memory;

/**
 * Latches the last low-memory notification and clears the latch lazily, once the notifier reports
 * usage back under the threshold.
 */
public class DefaultLowMemoryListener implements LowMemoryListener {

    private boolean        memoryLow_          = false;
    private long           usedMemory_;
    private long           maxMemory_;
    private long           passedThreshold_;

    /**
     * Inheritance hook
     */
    @Override
	public void memoryUsageLow(long usedMemory, long maxMemory, long passedThreshold) {
        memoryLow_          = true;
        usedMemory_         = usedMemory;
        maxMemory_          = maxMemory;
        passedThreshold_    = passedThreshold;
    }

    /**
     * @return true if there is no enough memory.
     */
    public boolean isMemoryLow() {
        if (memoryLow_) {
            // The notifier is polled only while the flag is latched. Once usage drops below the
            // threshold the flag stays false until the next notification.
            memoryLow_ = LowMemoryNotifier.getInstance().isMemoryUsageStillExceeded();
        }
        return memoryLow_;
    }

    /**
     * @return current used memory.
     */
    public long getUsedMemory() {
        return usedMemory_;
    }

    /**
     * @return max memory that could be used.
     */
    public long getMaxMemory() {
        return maxMemory_;
    }

    /**
     * @return max memory threshold that could be used.
     */
    protected long getPassedThreshold() {
        return passedThreshold_;
    }

    /**
     * Force reseting status.
     */
    public void reset() {
        // Unlike isMemoryLow, this polls even if no notification arrived, so it can set the flag
        // without fresh figures.
        memoryLow_ = LowMemoryNotifier.getInstance().isMemoryUsageStillExceeded();
    }

    /**
     * Throws a new LowMemoryException if the memory is still not enough.
     *
     * @param errorMessage Message for the exception if thrown
     */
    public void throwLowMemoryExceptionIfMemoryIsStillLow(String errorMessage) {
        // The figures in the exception come from the last notification, not from current usage.
        if (isMemoryLow()) {
            throw new LowMemoryException(errorMessage,
                                         usedMemory_,
                                         maxMemory_,
                                         passedThreshold_);
        }
    }
}
