package com.ximalaya.ting.android.clock;

/**
 * The clock of trace events. After init() it runs on from the wall time of that moment by the
 * monotonic clock, so changing the device time later does not disorder the events.
 */
public class TraceClock {
    /**
     * Volatile, and written last in init: a reader that sees it true also sees both bases set.
     */
    private static volatile boolean initialized;
    private static long baseMillis;
    private static long baseNanos;

    public static synchronized void init() {
        baseMillis = System.currentTimeMillis();
        baseNanos = System.nanoTime();
        initialized = true;
    }

    public static long currentTimeMillis() {
        if (!initialized) {
            return System.currentTimeMillis();
        }
        // Wall time at init plus monotonic time since then; e.g. base 1,000,000 ms and
        // 2,500,000,000 ns elapsed give 1,002,500 ms.
        return baseMillis + (System.nanoTime() - baseNanos) / 1000000L;
    }
}
