package com.dradetix.android.app;

import android.app.Application;

import com.dradetix.baseproject.service.ServiceFactory;
import com.dradetix.baseproject.util.SpUtils;
import com.netradio.tingduoduo.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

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
        ServiceFactory.init(this, new Retrofit.Builder().baseUrl(getString(R.string.radio_api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build());
    }
}
