/*
 * Unchecked exception that carries the used, maximum and threshold byte counts in effect when low
 * memory was detected. Each figure can also be read in whole megabytes.
 */
package com.bravivex.utilities.memory;

public class LowMemoryException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private long              usedMemory_;
    private long              maxMemory_;
    private long              passedThreshold_;


    /**
     * Indicates that there is not enough memory.
     */
    public LowMemoryException(String message,
                              long   usedMemory,
                              long   maxMemory,
                              long   passedThreshold) {
        super(message);
        this.usedMemory_ = usedMemory;
        this.maxMemory_ = maxMemory;
        this.passedThreshold_ = passedThreshold;
    }

    /**
     * @return current used memory.
     */
    public long getUsedMemory() {
        return usedMemory_;
    }

    /**
     * The result is truncated to whole megabytes, so 52,428,799 bytes reports as 49.
     */
    public long getUsedMemoryMB() {
        return bytesToMB(getUsedMemory());
    }

    /**
     * @return max memory that could be used.
     */
    public long getMaxMemory() {
        return maxMemory_;
    }

    public long getMaxMemoryMB() {
        return bytesToMB(getMaxMemory());
    }

    /**
     * @return memory threshold after which we throw errors
     */
    protected long getPassedThreshold() {
        return passedThreshold_;
    }

    protected long getPassedThresholdMB() {
        return bytesToMB(getPassedThreshold());
    }

    /**
     * Uses two integer divisions by 1024, each dropping its remainder. For example, 52,428,799
     * becomes 51,199 and then 49.
     */
    private long bytesToMB (long bytes) {
        return bytes/1024/1024;
    }
}
