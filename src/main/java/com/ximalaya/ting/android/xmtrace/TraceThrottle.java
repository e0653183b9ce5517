/*
 * Process-wide gate deciding whether tracing may proceed. isAllowed checks three things in order:
 * the switch state, a limit window starting at startTime, and a randomized cooldown after a
 * failure. setStartTime and startCooldown each clear the other's fields, so only one of the two
 * time checks is active at once.
 */
package com.ximalaya.ting.android.xmtrace;

import com.ximalaya.ting.android.clock.TraceClock;

import java.util.Random;

public class TraceThrottle {
    public static String switchHeaderName = "x-a1-ubt-switch";

    private static TraceThrottle instance = new TraceThrottle();
    private int limitSeconds;
    private int threshold = 500;
    private long startTime;
    private long failureTime;
    private long jitterMillis = 0;
    private String switchState = "on";

    public static TraceThrottle getInstance() {
        return instance;
    }

    public void setLimitSeconds(int limitSeconds) {
        this.limitSeconds = limitSeconds;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.failureTime = 0;
        this.jitterMillis = 0;
    }

    public void setSwitchState(String state) {
        this.switchState = state;
    }

    /**
     * Zero or negative falls back to the default of 500.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
        if (threshold <= 0) {
            this.threshold = 500;
        }
    }

    /**
     * Clears any limit window. Seeding from the clock gives a fresh jitter on each call.
     */
    public void startCooldown(long failureTime) {
        this.failureTime = failureTime;
        this.startTime = 0;
        this.limitSeconds = 0;
        // random jitter of up to four minutes added to the cooldown
        Random random = new Random(TraceClock.currentTimeMillis());
        this.jitterMillis = random.nextInt(240000);
    }

    public boolean isAllowed() {
        if ("off".equals(switchState)) {
            return false;
        }
        // For example, limitSeconds 60 and startTime T deny calls until T + 60000 ms. A zero on
        // either value disables the window.
        if (limitSeconds != 0 && startTime > 0
                && startTime + limitSeconds * 1000 > TraceClock.currentTimeMillis()) {
            return false;
        }
        // Blocks until the jitter has passed since the failure. A zero jitter disables this check
        // even while failureTime is set.
        if (failureTime > 0 && jitterMillis > 0
                && failureTime + jitterMillis > TraceClock.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    public int getThreshold() {
        return threshold;
    }
}
