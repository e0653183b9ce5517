package com.dradetix.android.app;

import android.app.Application;

import com.dradetix.baseproject.util.SpUtils;

/**
 * The application the manifest names: creates and connects the app's shared parts before the first screen.
 */
public class RadioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.getInstance().init(this);
        // base
        // radio
        // device
        // sdk-infra
        // sdk-util
        // sdk-player
        // sdk-ui
        // trace
        // servers
    }
}
