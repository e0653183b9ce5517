package com.jaltalor.platform.player.audio.state;

import android.content.Context;
import android.os.PowerManager;

/**
 * 播放时保持CPU运行的唤醒锁
 */
public class WakeLockHelper {

    /**
     * Not reference counted: the service acquires on every start and releases once on stop.
     */
    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Null when the power service is unavailable, so callers check before acquiring.
        if (powerManager == null) return null;
        // A partial wake lock keeps the CPU running while the screen may turn off.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JaltalorPlayer:playback");
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }
}
