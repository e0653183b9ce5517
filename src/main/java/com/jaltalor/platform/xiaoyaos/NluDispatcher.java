/*
 * Turns recognized speech text into actions: startNlu2 sends the text to a BaseNluRequest service,
 * takes the first intent of the result and runs the handler classes registered for that intent
 * name. Handlers are created by reflection on every dispatch and tried in registration order until
 * one reports that it handled the intent. The callback gets the first say through onIntent; if
 * nothing handles the intent, it receives onNoResult and onCompleted. The XiaoyaOs host, the
 * player and the request service are resolved lazily from static class references, with built-in
 * fallbacks for the player and the service. Only one request is tracked at a time, and starting a
 * new one closes the previous one.
 */
package com.jaltalor.platform.xiaoyaos;

import android.content.Context;
import android.util.Log;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.log.CloseableRegistrar;
import com.jaltalor.platform.xiaoyaos.nlu.AlbumPlayHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.PlainTextHandler;
import com.jaltalor.platform.xiaoyaos.nlu.SubscribeHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.FastForwardHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.NextHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.PlayHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.PlayModeHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.PlaySkipHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.PreviousHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.RewindHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.SeekHandler;
import com.jaltalor.platform.xiaoyaos.nlu.action.StopHandler;
import com.jaltalor.platform.xiaoyaos.nlu.volume.SetVolumeAction;
import com.jaltalor.platform.xiaoyaos.nlu.volume.VolumeDownAction;
import com.jaltalor.platform.xiaoyaos.nlu.volume.VolumeMaxAction;
import com.jaltalor.platform.xiaoyaos.nlu.volume.VolumeMinAction;
import com.jaltalor.platform.xiaoyaos.nlu.volume.VolumeUpAction;
import com.jaltalor.platform.xiaoyaos.nlu.navigate.HomeNavigateAction;
import com.jaltalor.platform.xiaoyaos.nlu.navigate.NoOpNavigateAction;
import com.jaltalor.platform.xiaoyaos.nlu.play.AlbumPlayAction;
import com.jaltalor.platform.xiaoyaos.nlu.play.PlayRadioAction;
import com.jaltalor.platform.xiaoyaos.nlu2.AsyncNluRequest;
import com.jaltalor.platform.xiaoyaos.nlu2.BaseNluRequest;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 语义识别分发。
 */
public class NluDispatcher {
    /**
     * Maps an intent name to its ordered handler classes; every intent registered in one
     * registerIntents call shares the same array.
     */
    private Map<String, Class<?>[]> intentHandlers = new HashMap<>();
    private static Class<? extends XiaoyaOs> xiaoyaOsClass;
    private static Class<? extends BaseNluRequest> nluServiceClass;
    /**
     * Built on the first request and reused, so later changes to the host's token or ids are not
     * sent.
     */
    private BaseNluRequest.RequestConfig requestInfo;
    private XiaoyaOs xiaoyaOs;
    private PlayerControl player;
    private BaseNluRequest nluService;
    /**
     * Handle of the request in flight, closed by cancelRequest.
     */
    private Closeable activeCloseable;
    /**
     * Passed to every handler context; its register keeps nothing, so closeables handed to it are
     * not closed by cancelRequest.
     */
    private CloseableRegistrar closeHandler = new CloseableRegistrar() {
        @Override
        public void register(Closeable closeable) {
        }
    };
    private static Class<? extends PlayerControl> playerClass;
    
    /**
     * All three fields name the same instance, created the first time this holder class is
     * touched. The constructor is still public, so separate instances can exist.
     */
    public static class SingletonHolder {
        public static final NluDispatcher instance = new NluDispatcher();
        public static final NluDispatcher INSTANCE = instance;
        public static final NluDispatcher AudioPlayerManager = instance;
    }

    /**
     * The request service is chosen now, from nluServiceClass or the AsyncNluRequest fallback, and
     * is not revisited later.
     */
    public NluDispatcher(){
        this.nluService = getNluService();
        registerDefaultIntents();
    }
    private String extractSlotText(NluEntity.Response2 response) {
        if (response == null) {
            return null;
        }
        if (response.getOutputSpeech() == null) {
            return null;
        }
        return response.getOutputSpeech().getText();
    }
    
    /**
     * If onIntent returns true, the method stops with no further callbacks. Otherwise each
     * registered class is created fresh and classes that fail to instantiate are skipped; the
     * first handler whose handle returns true ends the loop and takes over the remaining
     * callbacks. If no handler is registered, the list is empty or none matches, onNoResult gets
     * the response's speech text and onCompleted follows.
     */
    private void dispatchIntent(Context appContext, NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback, String text) {
        Class<?>[] handlerTypes = intentHandlers.get(intent.getIntent());
        if (callback.onIntent(intent.getIntent(), intent.getDomain())) {
            return;
        }
        
        if (handlerTypes != null) {
            if (handlerTypes.length != 0) {
                NluHandler.NluHandlerContext handlerContext = new NluHandler.NluHandlerContext(closeHandler, appContext, text);
                boolean handled = false;
                for (int i = 0; i < handlerTypes.length; ++i) {
                    NluHandler handler = CommonUtils.createInstance(handlerTypes[i]);
                    if (handler != null) {
                        handler.setContext(handlerContext);
                        if (handler.handle(intent, response, callback)) {
                            handled = true;
                            break;
                        }
                    }
                }
                if (!handled) {
                    callback.onNoResult(intent.getIntent(), extractSlotText(response));
                    callback.onCompleted();
                }
                return;
            }
        }
        
        callback.onNoResult(intent.getIntent(), extractSlotText(response));
        callback.onCompleted();
    }
    
    private void handleResult(Context appContext, NluEntity data, NluCallback callback, String text) {
        // Only the first intent is dispatched; a null or empty list is reported through onError
        // instead.
        List<NluEntity.Intent2> intents = data.getResult().getNlu();
        
        if (CommonUtils.isEmpty(intents)) {
            callback.onError("Nlu is Empty!");
            return;
        }
        
        NluEntity.Response2 response = data.getResult().getResponse();
        NluEntity.Intent2 intent = intents.get(0);
        dispatchIntent(appContext, intent, response, callback, text);
    }
    
    public static void setXiaoyaOsClass(Class<? extends XiaoyaOs> clz) {
        xiaoyaOsClass = clz;
    }

    public static void setPlayerClass(Class<? extends PlayerControl> clz) {
        playerClass = clz;
    }
    /**
     * Strings are collected as intent names and Class objects as handlers; other arguments are
     * ignored. The LinkedHashSet keeps first-seen order and drops repeats. A later call naming an
     * intent that is already registered replaces its handlers.
     */
    private void registerIntents(Object... intentsAndHandlers) {
        Set<String> intentSet = new HashSet();
        Set<Class<?>> handlerSet = new LinkedHashSet();
        for (Object handlerOrIntent : intentsAndHandlers) {
            if (handlerOrIntent instanceof String) {
                intentSet.add((String) handlerOrIntent);
            } else if ((handlerOrIntent instanceof Class)) {
                handlerSet.add((Class) handlerOrIntent);
            }
        }
        Class<?> handlerArray[] = new Class[handlerSet.size()];
        handlerSet.toArray(handlerArray);
        for (String intent : intentSet) {
            intentHandlers.put(intent, handlerArray);
        }
    }

    private BaseNluRequest.RequestConfig getRequestInfo() {
        // Every value is read through getXiaoyaOs, so a host class must be resolvable before the
        // first request.
        if (requestInfo==null){
            requestInfo = new BaseNluRequest.RequestConfig(getXiaoyaOs().getDeviceId(),getXiaoyaOs().getAppKey(),getXiaoyaOs().getVersionName(),getXiaoyaOs().getAccessToken());
        }
        return requestInfo;
    }

    private void registerDefaultIntents() {
        // For these intents the handlers are tried in the order AlbumPlayAction, PlaySkipHandler,
        // AlbumPlayHandler, PlainTextHandler.
        registerIntents("play", "play_random", "change", "play_children_song",
                "play_children_song_without_slot", "dislike_playing",
                AlbumPlayAction.class, PlaySkipHandler.class,
                AlbumPlayHandler.class, PlainTextHandler.class);
        
        registerIntents("select", PlaySkipHandler.class);
        registerIntents("resume", PlaySkipHandler.class, PlayHandler.class);
        
        registerIntents("stop", "pause", StopHandler.class);
        registerIntents("play_radio", "play_radio_random", PlayRadioAction.class);
        
        registerIntents("previous", PreviousHandler.class);
        registerIntents("next", NextHandler.class);
        
        registerIntents("fast_forward", FastForwardHandler.class);
        registerIntents("fast_backward", RewindHandler.class);
        registerIntents("fast_to", SeekHandler.class);
        
        registerIntents("single_other", PlainTextHandler.class);
        registerIntents("subscribe", "collect", "delete_subscription", "delete_collection", SubscribeHandler.class);
        registerIntents("set_play_mode", "set_play_order", PlayModeHandler.class);
        
        registerIntents("up_volume", VolumeUpAction.class);
        registerIntents("down_volume", VolumeDownAction.class);
        registerIntents("mute", VolumeMinAction.class);
        registerIntents("unmute", VolumeMaxAction.class);
        registerIntents("set_volume", SetVolumeAction.class);
        
        registerIntents("return", NoOpNavigateAction.class);
        registerIntents("return_home", HomeNavigateAction.class);
    }
    
    /**
     * Reads the field once into a local, closes it while ignoring IOException, then clears it;
     * nothing happens when no request is active.
     */
    public void cancelRequest() {
        Closeable closeable = activeCloseable;
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
            activeCloseable = null;
        }
    }
    public void startNlu2(final Context appContext, final String text, final NluCallback callback) {
        // Closing the previous request first means only the newest one stays tracked in
        // activeCloseable.
        cancelRequest();
        
        this.activeCloseable = nluService.requestNlu(getRequestInfo(),text, new BaseNluRequest.ResultListener() {
            @Override
            public void onSuccess(NluEntity data) {
                // The context is checked only when the result arrives, and a null context is
                // reported as an error instead of being dispatched.
                if (appContext == null) {
                    callback.onError("Activity is Null.");
                    return;
                }
                handleResult(appContext, data, callback, text);
            }

            @Override
            public void onFailure(String error) {
                callback.onError(error);
            }
        });
    }
    public XiaoyaOs getXiaoyaOs(){
        // Creation is retried on every call while the field is still null; an unset or failing
        // class only logs a warning and returns null.
        if (xiaoyaOs==null&&xiaoyaOsClass!=null){
            xiaoyaOs = CommonUtils.createInstance(xiaoyaOsClass);
        }
        if (xiaoyaOs==null){
            Log.w("NluDispatcher", "startNlu() xiaoyaOSHolder is Null.");
        }
        return xiaoyaOs;
    }
    public PlayerControl getPlayerControl() {
        return getPlayer();
    }

    public PlayerControl getPlayer() {
        // The EmptyPlayerControl fallback is cached, so a playerClass set after the first call is
        // ignored by this instance.
        if (player==null&&playerClass!=null){
            player = CommonUtils.createInstance(playerClass);
        }
        if (player==null) {
            player= new EmptyPlayerControl();
        }
        return this.player;
    }
    public BaseNluRequest getNluService(){
        // As with the player, the AsyncNluRequest fallback is cached once chosen.
        if (nluService==null&&nluServiceClass!=null){
            nluService = CommonUtils.createInstance(nluServiceClass);
        }
        if (nluService==null){
            nluService = new AsyncNluRequest();
        }
        return nluService;
    }
}
