/*
 * Single process-wide watcher over the JVM's old-generation memory pool, reached through the
 * platform MBean server. The constructor finds the pool under its client or server HotSpot name.
 * If it finds one, it registers a MemoryExceededListener on the memory MXBean, and that listener
 * calls memoryExceeded, which reads the pool usage and passes it to every listener still
 * reachable. No warning is armed until setPercentageUsageThreshold runs: the fraction starts at 0,
 * so getWarningThreshold gives 0 and isMemoryUsageStillExceeded reports false. Listeners are held
 * through weak references, so registering one does not keep it alive.
 */
package com.bravivex.utilities.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.Attribute;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;

public class LowMemoryNotifier {

    /** Name of the tenured memory pool */
    private ObjectName                              tenuredMemoryPool;

    /** Singleton member */
    private static LowMemoryNotifier                instance;

    /** Stores listeners using weak references */
    private final List<WeakReference<LowMemoryListener>> weakListeners          = new ArrayList<WeakReference<LowMemoryListener>>();

    /**
     * Fraction of the pool maximum at which warnings start, from 0 to 1.
     */
    private double                                  percentageThreshold_;

    /**
     * Headroom in bytes by which the pool maximum must exceed its initial size before a fractional
     * threshold is honoured.
     */
    private static int                              MIN_MEMORY_BUFFER = 30 * 1024 * 1024;  /* 30 MB */
    /**
     * Returns the singleton instance.
     */
    public static synchronized LowMemoryNotifier getInstance() {
        // Lazy creation happens under the class lock, so only one instance ever registers with the
        // memory MXBean.
        if (instance == null) {
            instance = new LowMemoryNotifier();
        }
        return instance;
    }

    /**
     * Creates the LowMemoryNotifier
     */
    LowMemoryNotifier() {
        // The client pool name is tried first, then the server one. If neither exists, no
        // notification listener is registered and isInitialized stays false.
        tenuredMemoryPool = getMemoryMXPoolInstance(getClientHotSpotMemoryMXPoolName());
        if (tenuredMemoryPool == null) {
            tenuredMemoryPool = getMemoryMXPoolInstance(getServerHotSpotMemoryMXPoolName());
        }

        if (tenuredMemoryPool != null) {
            MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();
            NotificationEmitter emitter = (NotificationEmitter) mbean;
            emitter.addNotificationListener(new MemoryExceededListener(this),
                                            null,
                                            null);
        }
    }

    /**
     * @return name of the MemoryMXpool that keeps memory stats for client HotSpot VMs
     */
    protected String getClientHotSpotMemoryMXPoolName() {
        return "java.lang:type=MemoryPool,name=Tenured Gen";
    }

    /**
     * @return name of the MemoryMXpool that keeps memory stats for server HotSpot VMs
     */
    protected String getServerHotSpotMemoryMXPoolName() {
        return "java.lang:name=PS Old Gen,type=MemoryPool";
    }

    /**
     * @return true if this LowMemoryNotifier has been initialized properly
     */
    public boolean isInitialized() {
        return tenuredMemoryPool != null;
    }

    /**
     * @return ObjectName instance that keeps memory stats
     */
    private ObjectName getMemoryMXPoolInstance(String name) {
        // Any lookup failure, such as a malformed name or a pool the running collector lacks,
        // yields null instead of an exception.
        try {
            ObjectName memoryMXPool = ObjectName.getInstance(name);
            if (ManagementFactory.getPlatformMBeanServer()
                                 .getObjectInstance(memoryMXPool) != null) {
                return memoryMXPool;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Notifies the listeners
     */
    private synchronized void memoryExceeded() {
        // Max and used are read once before the loop, so every listener receives the same two
        // figures.
        long maxMemory = getMaxMemory();
        long usedMemory = getUsedMemory();
        for (WeakReference<LowMemoryListener> weakListener : weakListeners) {
            LowMemoryListener listener = weakListener.get();
            // References whose listener has been collected are skipped but left in the list;
            // removeListener prunes them.
            if (listener != null) {
                listener.memoryUsageLow(usedMemory,
                                              maxMemory,
                                              getWarningThreshold());
            }
        }
    }

    /**
     * @return true if the memory is still low
     */
    public boolean isMemoryUsageStillExceeded() {
        if (!isInitialized()) {
            return false;
        }
        long warningThreshold = getWarningThreshold();
        // With a 1,000 MB maximum and a 0.9 fraction, the threshold is 900 MB, so 950 MB used
        // gives true and 850 MB gives false.
        return warningThreshold > 0 && getUsedMemory() >= warningThreshold;
    }

    /**
     * Reads max memory attribute into MemoryXPool
     */
    private long getMaxMemory() {
        // Usage is the pool's composite usage record, and the max, init and used entries are read
        // from it as longs.
        return (Long) ((CompositeDataSupport) this.getAttributeIntoTenuredGenPool("Usage")).get("max");
    }

    /**
     * Reads initial memory attribute into MemoryXPool
     */
    private long getMinMemory() {
        return (Long) ((CompositeDataSupport) this.getAttributeIntoTenuredGenPool("Usage")).get("init");
    }

    /**
     * Reads used memory attribute into MemoryXPool
     */
    private long getUsedMemory() {
        return (Long) ((CompositeDataSupport) this.getAttributeIntoTenuredGenPool("Usage")).get("used");
    }

    private void setAttributeIntoTenuredGenPool(String attributeName,Object value) {
        try {
            ManagementFactory.getPlatformMBeanServer().setAttribute(tenuredMemoryPool,new Attribute(attributeName,value));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return attribute from tenuredMemoryPool. Throws RuntimeException if fails
     */
    private Object getAttributeIntoTenuredGenPool(String attributeName) {
        try {
            return ManagementFactory.getPlatformMBeanServer()
                                    .getAttribute(tenuredMemoryPool, attributeName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a listener to be notified of low memory
     */
    public synchronized boolean addListener(LowMemoryListener listener) {
        // Duplicates are kept, so adding the same listener twice makes it notified twice per
        // event.
        return weakListeners.add(new WeakReference<LowMemoryListener>(listener));
    }

    /**
     * Removes a listener from the notification list
     */
    public synchronized boolean removeListener(LowMemoryListener listener) {
        boolean removed = false;
        Iterator<WeakReference<LowMemoryListener>> i = this.weakListeners.iterator();
        while (i.hasNext()) {
            WeakReference<LowMemoryListener> weakListner = i.next();
            // Removes every entry for this listener together with any cleared entries. It returns
            // true even if only cleared entries were dropped.
            if (weakListner.get() == null || weakListner.get() == listener) {
                i.remove();
                removed = true;
            }
        }
        return removed;
    }


    /**
     * @param percentage (0..1) (e.g. 0.99 equals to 99%)
     */
    public void setPercentageUsageThreshold(double percentage) {
        // Returns silently without touching state when no pool was found.
        if (!isInitialized())
            return;

        if ((percentage < 0.0) || (percentage > 1.0)) {
            throw new IllegalArgumentException("Percentage not in range");
        }

        long maxMemory = getMaxMemory();
        long minMemory = getMinMemory();
        // With init 256 MB and max 270 MB, 270 is not above 256 + 30, so the fraction is forced to
        // 1.0. With a 1,024 MB max, the requested fraction is kept.
        if (maxMemory <= minMemory + MIN_MEMORY_BUFFER) {
            /*  Too little headroom above the initial size: only warn at full usage. */
            this.percentageThreshold_ = 1.0;
        } else {
            this.percentageThreshold_ = percentage;
        }

        // Writes the byte threshold as the pool's collection usage threshold. The JVM then emits a
        // collection-threshold-exceeded notification when usage after a collection passes it.
        setAttributeIntoTenuredGenPool("CollectionUsageThreshold", getWarningThreshold());
    }

    /**
     * Get warning threshold in bytes
     */
    private long getWarningThreshold() {
        if (tenuredMemoryPool == null) {
            return 0;
        }

        long maxMemory = getMaxMemory();
        // The cast truncates: 1,000,000,000 × 0.95 gives 950,000,000.
        return (long) (maxMemory * percentageThreshold_);
    }


    private class MemoryExceededListener implements NotificationListener {
        private LowMemoryNotifier lowMemoryNotifier_;

        public MemoryExceededListener(LowMemoryNotifier lowMemoryNotifier) {
            this.lowMemoryNotifier_ = lowMemoryNotifier;

        }

        @Override
        public void handleNotification(Notification n, Object hb) {
            // Only collection-threshold notifications trigger listeners; all other notification
            // types are ignored.
            if (n.getType()
                 .equals(MemoryNotificationInfo.MEMORY_COLLECTION_THRESHOLD_EXCEEDED)) {
                this.lowMemoryNotifier_.memoryExceeded();
            }
        }
    }

}
