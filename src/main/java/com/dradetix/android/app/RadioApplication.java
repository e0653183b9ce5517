package com.dradetix.android.app;

import android.app.Application;

import com.dradetix.baseproject.util.SpUtils;
import com.jaltalor.platform.device.oaid.provider.OaidProviders;
import com.jaltalor.platform.util.AppContext;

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
        AppContext.setApplication(this);
        OaidProviders.requestOaid(this);
        // sdk-player
        // sdk-ui
        // trace
        // servers
    }
}
