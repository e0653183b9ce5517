package com.jaltalor.platform.sdk;

/**
 * An activity that hosts the SDK's pages and pushes them through its helper.
 */
public interface JaltalorActivity {
    /**
     * Returns the helper that holds this activity's page stack; every SDK page is pushed through
     * it.
     */
    JaltalorActivityHelper getJaltalorActivityHelper();
}
