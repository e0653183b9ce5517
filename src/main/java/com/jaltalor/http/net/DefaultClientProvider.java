package com.jaltalor.http.net;

import com.jaltalor.net.HttpClientProvider;
import com.jaltalor.platform.util.AppContext;

import okhttp3.OkHttpClient;

/**
 * The SDK's client for plain requests: the one {@link HttpClientProvider} builds for the application.
 */
public class DefaultClientProvider {

    /**
     * Every call builds a new HttpClientProvider and asks it for its client.
     */
    public OkHttpClient getClient() {
        return new HttpClientProvider(AppContext.getApplication(), false).getClient();
    }
}
