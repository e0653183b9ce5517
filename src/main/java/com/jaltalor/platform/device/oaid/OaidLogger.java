/*
 * Logs OAID messages at debug and throwables at warn, tagged OAID.
 */
package com.jaltalor.platform.device.oaid;

import com.jaltalor.platform.util.Logger;

public class OaidLogger {
    public static void log(String msg) {
        Logger.debug("OAID", msg);
    }

    public static void log(Throwable throwable) {
        Logger.warn("OAID", throwable);
    }
}
