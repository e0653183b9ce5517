/*
 * Reports one OAID request: the id, or the failure's cause.
 */
package com.jaltalor.platform.device.oaid;

public interface OaidCallback {
    void onSuccess(String oaid);

    void onFailure(Throwable throwable);
}
