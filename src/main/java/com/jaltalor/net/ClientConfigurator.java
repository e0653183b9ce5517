package com.jaltalor.net;

import okhttp3.OkHttpClient;

/**
 * Adjusts the client HttpClientProvider builds, after its defaults.
 */
public interface ClientConfigurator {

    /**
     * Whatever this sets on the builder replaces the matching default.
     */
    void configure(OkHttpClient.Builder builder);
}
