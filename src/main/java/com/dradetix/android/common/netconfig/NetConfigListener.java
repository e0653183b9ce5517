/*
 * Tells the caller whether network provisioning succeeded or failed, with no further detail.
 */
package com.dradetix.android.common.netconfig;

/**
 * 配网结果
 */
public interface NetConfigListener {
    void onSuccess();

    void onFailure();
}
