/*
 * Host services for the voice platform: identity and credentials, playback and queueing of albums,
 * tracks and items, and direct handling of intents or text commands. NluDispatcher creates the
 * implementation from setXiaoyaOsClass by reflection, so it needs a public no-argument
 * constructor.
 */
package com.jaltalor.platform.xiaoyaos;

import android.content.Context;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.log.CloseableRegistrar;

public interface XiaoyaOs {
    String getDeviceId();
    String getUserId();
    void playTrackRange(String albumId, long currentEpisodeId, long rangeSize,
                        String defaultUrl, Context context, CloseableRegistrar closeableRegistrar,
                        StateListener listener);
    void playById(String id, Context context, CloseableRegistrar closeableRegistrar, StateListener listener);
    void playResource(String trackId, CloseableRegistrar closeableRegistrar, StateListener listener);
    void playDefault(Context context, CloseableRegistrar closeableRegistrar, StateListener listener);
    void playItem(final String id, String type, PlayItemInfo playItemInfo, Context context, CloseableRegistrar closeableRegistrar, StateListener listener);

    void enqueue(String id, Context context, CloseableRegistrar closeableRegistrar, StateListener listener);
    void queueResource(String trackId, CloseableRegistrar closeableRegistrar, StateListener listener);

    boolean handleIntent(Context activity, NluEntity.Intent2 intent, NluEntity.Response2 response);
    boolean handleCommand(Context context, String input);
    boolean canHandle(Context context, String input);
    /**
     * These values, together with getDeviceId, are read once by NluDispatcher into its cached
     * request config.
     */
    String getAccessToken();
    String getAppKey();
    String getVersionName();

    /**
     * Start and stop notifications accepted by each play and queue method.
     */
    interface StateListener {
        void onStart();
        void onStop();
    }
}
