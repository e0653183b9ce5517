/*
 * Sets up the app's shared services once per process before any screen opens: preferences,
 * activity tracking, default pull-to-refresh views, device facts, the HTTP stack and the audio
 * platform. Preferences are set up first because the stored agreement flag then decides whether
 * Bluetooth support starts. Every request made through the Retrofit instance handed to
 * ServiceFactory passes one OkHttp interceptor, which lets HeaderInterceptor rewrite the request
 * and inspect the response text. Playlist loaders are registered by type with the platform's
 * loader factory, and a device-id lookup reports a trace event once the id arrives.
 */
package com.dradetix.android.app;

import android.app.Application;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.common.DeviceUtils;
import com.dradetix.android.http.HeaderInterceptor;
import com.dradetix.baseproject.lifecycle.ActivityLifecycleHandler;
import com.dradetix.baseproject.service.ServiceFactory;
import com.dradetix.baseproject.utils.SpUtils;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.common.player.PlaybackHelper;
import com.jaltalor.platform.device.oaid.provider.OaidProviders;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.playlist.NetPlaylistLoader;
import com.jaltalor.platform.playlist.PaidPlaylistLoader;
import com.jaltalor.platform.playlist.PlayingPlaylistLoader;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.netradio.tingduoduo.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;



import okhttp3.OkHttpClient;
import okhttp3.Response;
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
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        DeviceUtils.init(this);
        // Bluetooth support starts only once the user has agreed; until the flag is stored as true
        // it stays off for this process.
        if (SpUtils.getInstance().getBoolean("agreed_agreement", false)) BluetoothUtils.init(this);
        HeaderInterceptor httpHandler = new HeaderInterceptor(this);
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            // HeaderInterceptor may replace the outgoing request, for example to add headers,
            // before it goes on down the chain.
            Response response = chain.proceed(httpHandler.onHttpRequestBefore(chain, chain.request()));
            // peekBody copies the whole body into memory without consuming it, so
            // HeaderInterceptor gets the text while the response it returns can still be read by
            // Retrofit.
            return httpHandler.onHttpResultResponse(response.peekBody(Long.MAX_VALUE).string(), chain, response);
        }).build();
        AppContext.setApplication(this);
        OaidProviders.requestOaid(this);
        PlaylistLoader.Factory.registerLoader(PlaylistLoader.TYPE_ALBUM, NetPlaylistLoader.class);
        PlaylistLoader.Factory.registerLoader(PlaylistLoader.TYPE_PAY_ALBUM, PaidPlaylistLoader.class);
        PlaylistLoader.Factory.registerLoader(10, PlayingPlaylistLoader.class);
        JaltalorPlatform.init(this);
        PlaybackHelper.install();
        // The report runs in the callback, so it only goes out after the device id is known.
        DeviceIdHelper.requestDeviceId(this, deviceId ->
                TraceReporter.reportEvent(this, deviceId.getDeviceId(), JaltalorPlatform.getChannel(), 30000L));
        // Services built by ServiceFactory use this client, so all of their calls pass the
        // interceptor above; Gson parses bodies and the RxJava2 adapter lets interface methods
        // return Observables.
        ServiceFactory.init(this, new Retrofit.Builder().client(httpClient).baseUrl(getString(R.string.radio_api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build());
    }
}
