package com.jaltalor.platform.device.oaid;

/**
 * Reads the OAID from a phone maker's id service and reports it to the callback.
 */
public interface OaidProvider {
    /**
     * The answer comes only through the callback, which may run before getOaid returns.
     */
    void getOaid(OaidCallback callback);
}
