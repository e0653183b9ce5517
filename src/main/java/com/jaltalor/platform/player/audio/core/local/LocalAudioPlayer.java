/*
 * Acts as a client-side singleton that binds to PlayerService and forwards each PlayerController
 * call to IAidlPlayerService over Binder. If the call comes while no binder is held, it starts a
 * bind attempt, limited to one every 5 seconds. Commands are then queued in PlayerCommandQueue and
 * replayed once onServiceConnected has registered the listener and event stubs; queries instead
 * return defaults. Service events reach ListenerStub, become Messages on a main-looper Handler and
 * are passed to every registered PlayerListener on the main thread. InterceptorStub lets an
 * optional PlayInterceptor, built by reflection from a registered class, approve, replace or abort
 * each track before playback.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.InterceptorCallback;
import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.command.CommandFactory;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.PlayerController;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.hook.PlayInterceptor;
import com.jaltalor.platform.player.audio.core.hook.PlayInterceptorCallback;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.state.ClassUtil;
import com.jaltalor.platform.player.audio.state.ExtraDataStore;
import com.jaltalor.platform.player.audio.state.Logger;
import com.jaltalor.platform.util.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放封装类
 */
public final class LocalAudioPlayer implements PlayerController {
    /**
     * Created by the first getInstance call; release sets it back to null, so the next getInstance
     * builds and binds a fresh player.
     */
    private static LocalAudioPlayer instance;
    private static Context fallbackContext;
    private Context context;
    /**
     * Non-null only from onServiceConnected until a disconnect, unbind, release or
     * DeadObjectException. Every forwarding method checks it through ensureServiceBound.
     */
    private IAidlPlayerService playerService;
    private ListenerStub listenerStub;
    private InterceptorStub playbackCallback;
    private ServiceConnection serviceConnection;
    private PlayerCommandQueue fallbackEngine;
    /**
     * Time of the last bind attempt in milliseconds, used by the 5000 ms throttle. It starts at 0,
     * so the first attempt always passes.
     */
    private long lastBindTime;
    /**
     * Instantiated in init as the default listener; it must be set before the first instance is
     * created to take effect.
     */
    public static Class<? extends PlayerListener> errorHandlerClass;
    /**
     * Read lazily by getEngineInterceptor. Once an interceptor has been created, changing this
     * class has no effect on that instance.
     */
    private static Class<? extends PlayInterceptor> engineClass;
    private Serializable currentData;//仅内存缓存
    private ExtraDataStore dataStore;//持久化存储
    private PlayInterceptor engineInterceptor;//播放引擎
    /**
     * Field initializers run before the constructor body calls init, so the stubs created there
     * can already post to this handler.
     */
    private final MessageHandler messageHandler = new MessageHandler();//消息回调Handler

    /**
     * 设置外部播放引擎
     */
    public static void setEngineInterceptorClass(Class<? extends PlayInterceptor> engineClass) {
        LocalAudioPlayer.engineClass = engineClass;
    }

    /**
     * Creates the interceptor at most once and caches it. With no class registered it returns
     * null, and InterceptorStub lets the playable through unchanged; a null from createInstance is
     * retried on the next call.
     */
    private PlayInterceptor getEngineInterceptor() {
        if (engineInterceptor == null && engineClass != null) {
            engineInterceptor = ClassUtil.createInstance(engineClass);
        }
        return engineInterceptor;
    }

    /**
     * 销毁单例，并且释放资源
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Returns the live instance without creating one, unless a fallback context is stored;
     * otherwise it returns null.
     */
    public static LocalAudioPlayer peekInstance() {
        if (instance != null) {
            return instance;
        }
        if (fallbackContext != null) {
            return getInstance(fallbackContext);
        }
        return null;
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static LocalAudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAudioPlayer(context);
        }
        return instance;
    }

    /**
     * 播放器是否正在播放
     */
    public static boolean isPlayingSafe() {
        if (instance != null) {
            return instance.isPlaying();
        }
        return false;
    }

    public static boolean isCurrentlyPlaying() {
        return isPlayingSafe();
    }

    /**
     * 当前音频时长（毫秒），没有播放器时为0
     */
    public static int getCurrentDuration() {
        return instance != null ? instance.getBufferedPercent() : 0;
    }

    /**
     * The player of the SDK's application context (AppContext, set by the host app).
     */
    public static LocalAudioPlayer getInstance() {
        return getInstance(AppContext.getContext());
    }

    public static LocalAudioPlayer from(Context context) {
        return getInstance(context);
    }

    public static void registerInterceptor(Class<? extends PlayInterceptor> engineClass) {
        setEngineInterceptorClass(engineClass);
    }

    public static String getCurrentTag() {
        return getCurrentAlbumTag();
    }

    public static String getCurrentTrackId() {
        return getCurrentPlayableId();
    }

    public static String getCurrentSource() {
        return getCurrentPlayableId();
    }

    /**
     * 当前播放在列表中的位置
     */
    public static int getCurrentPosition() {
        return getCurrentIndexStatic();
    }

    /**
     * 播放器是否已准备完成且正在播放
     */
    public static boolean isPlayingAndPreparedSafe() {
        if (instance != null) {
            return instance.isPlayingAndPrepared();
        }
        return false;
    }

    /**
     * 停止播放
     */
    public static void stopInstance() {
        if (instance != null) {
            instance.stop();
        }
    }

    /**
     * 当前播放唯一标识
     */
    public static String getCurrentPlayableId() {
        if (instance != null) {
            Playable playable = instance.getCurrentPlayable();
            if (playable != null) {
                return playable.getId();
            }
        }
        return null;
    }


    @Deprecated
    public static int getDurationStatic() {
        if (instance != null) {
            return instance.getBufferedPercent();
        }
        return 0;
    }

    public static int getCurrentIndexStatic() {
        if (instance != null) {
            return instance.getCurrentIndex();
        }
        return -1;
    }


    public static String getCurrentAlbumTag() {
        if (instance != null) {
            return instance.getAlbumTag();
        }
        return null;
    }

    @Override
    public void release() {
        Logger.debug("FxPlayerManager", "releaseAll()", serviceConnection);
        releaseRemote();
        context.stopService(new Intent(context, PlayerService.class));
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger.logWarningWithError("FxPlayerManager", "releaseAll() unbindService", e);
            }
        }
        playerService = null;
        // This also drops the default listener; a new instance adds it again in init.
        listeners.clear();
        // Commands queued while unbound are discarded here and never replayed.
        fallbackEngine.clearQueue();
        instance = null;
    }

    /**
     * 播放器控制类，构造方法
     */
    private LocalAudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        Logger.debug("FxPlayerManager", "FxPlayerManager init()...");
        init();
    }

    /**
     * Calling this again replaces the stubs and the queue, losing queued commands. If a binder is
     * already held, bindPlayerService returns early, so the new stubs are registered only on a
     * later onServiceConnected.
     */
    public void init() {
        listenerStub = new ListenerStub();
        playbackCallback = new InterceptorStub();
        fallbackEngine = new PlayerCommandQueue(this);
        bindPlayerService();
        //添加默认数据监听器
        PlayerListener listener = ClassUtil.createInstance(errorHandlerClass);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Asks the service to release its player without unbinding. Failures are only logged and never
     * trigger a rebind, unlike handleServiceException.
     */
    public void releaseRemote() {
        if (playerService != null) {
            try {
                playerService.releasePlayer();
            } catch (Exception e) {
                Logger.logWarningWithError("FxPlayer", "handlePlayerService()", e);
            }
        }
    }


    /**
     * 绑定服务并开启
     */
    private void bindPlayerService() {
        if (playerService != null) {
            Logger.debug("FxPlayerManager", "init() createStartService() aidlPlayerService != null");
            return;
        }
        // Example: an attempt at t=0 that has not connected makes a call at t=3000 return here, so
        // that call takes its queued or default branch. A call at t=5000 or later tries again.
        if (System.currentTimeMillis() - lastBindTime < 5000) {
            Logger.debug("FxPlayerManager", "init() createStartService() time < 5000");
            return;
        }
        lastBindTime = System.currentTimeMillis();
        // Drops any earlier connection, which also stops the service, so that only one
        // ServiceConnection is registered before the new one is made.
        unbindPlayerService();
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface returns the local object when the service runs in this process and a
                // Binder proxy otherwise.
                playerService = IAidlPlayerService.Stub.asInterface(service);
                Logger.debug("FxPlayerManager", "bindPlayService() onServiceConnected() " +
                        "", fallbackEngine);
                try {
                    // Both stubs are registered before the queue is replayed, so events caused by
                    // replayed commands reach the listeners and the interceptor. If registration
                    // throws, the queue is still replayed.
                    playerService.setListener(listenerStub);
                    playerService.setEventCallback(playbackCallback);
                } catch (RemoteException e) {
                    handleServiceException(e);
                }
                fallbackEngine.runQueued();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped. The next forwarding call sees null and, subject to
                // the throttle, binds again.
                playerService = null;
                Logger.debug("FxPlayerManager", "bindPlayService() onServiceDisconnected()...");
            }
        };
        Intent service = new Intent(context, PlayerService.class);
        //启用Service
        if (CommandFactory.startService(context, service)) {
            //进行绑定Service
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.debug("FxPlayerManager", "init() startService()...");
        }
    }

    /**
     * Unbinds and also stops the service. If unbindService throws, the stop and the clearing of
     * the binder are skipped and the error is logged.
     */
    private void unbindPlayerService() {
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
                context.stopService(new Intent(context, PlayerService.class));
                playerService = null;
                Logger.debug("FxPlayerManager", "unBindService()...");
            } catch (Exception e) {
                Logger.logWarningWithError("FxPlayerManager", "unBindService()", e);
            }
        }
    }

    /**
     * Returns the state before any bind attempt, so the call that starts a bind still takes its
     * unbound branch. Binding finishes asynchronously in onServiceConnected.
     */
    private boolean ensureServiceBound() {
        boolean isConnected = playerService != null;
        if (!isConnected) {
            bindPlayerService();
        }
        return isConnected;
    }

    /**
     * Only a DeadObjectException drops the binder and rebinds; other failures keep it. In both
     * cases the failed call is neither retried nor queued.
     */
    private void handleServiceException(Exception e) {
        Logger.logWarningWithError("FxPlayer", "handlePlayerService()", e);
        if (e instanceof DeadObjectException) {
            playerService = null;
            bindPlayerService();
        }
    }

    private class MessageHandler extends Handler {

        public MessageHandler() {
            super(Looper.getMainLooper());//构建MessageHandler，默认指向主线程
        }

        @Override
        public void handleMessage(Message msg) {
            // The codes match those sent by ListenerStub: 1 stream error, 2 start, 3 track
            // changed, 4 progress, 5 buffering, 6 stop, 7 completion, 8 pause, 9 list completion.
            switch (msg.what) {
                case 1:
                    LocalAudioPlayer.this.notifyStreamError(msg.arg1, msg.arg2);
                    break;
                case 2:
                    LocalAudioPlayer.this.notifyTrackStart();
                    break;
                case 3:
                    // arg1 carries playWhenReady as 1 or 0, so any nonzero value means true.
                    LocalAudioPlayer.this.notifyTrackChanged((Playable) msg.obj, msg.arg1 != 0);
                    break;
                case 4:
                    LocalAudioPlayer.this.notifyTrackProgress(msg.arg1, msg.arg2);
                    break;
                case 5:
                    LocalAudioPlayer.this.notifyBuffering(msg.arg1);
                    break;
                case 6:
                    LocalAudioPlayer.this.notifyTrackStop();
                    break;
                case 7:
                    LocalAudioPlayer.this.notifyTrackCompletion();
                    break;
                case 8:
                    LocalAudioPlayer.this.notifyTrackPause();
                    break;
                case 9:
                    LocalAudioPlayer.this.notifyListCompletion();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binder calls can arrive on Binder threads. Each method copies its arguments into a Message,
     * so PlayerListeners run only on the main thread.
     */
    class ListenerStub extends IAidlPlayerListener.Stub {
        private boolean interrupted = false;

        ListenerStub() {
        }

        @Override
        public void onTrackBuffering(int percent) {
            Message handlerMsg = messageHandler.obtainMessage(5);
            handlerMsg.arg1 = percent;
            handlerMsg.sendToTarget();

        }

        @Override
        public boolean onTrackStart() {
            messageHandler.obtainMessage(2).sendToTarget();
            return true;
        }

        @Override
        public void onListCompletion() {
            messageHandler.obtainMessage(9).sendToTarget();
        }

        @Override
        public void onTrackPause() {
            messageHandler.obtainMessage(8).sendToTarget();
        }

        @Override
        public boolean onTrackCompletion() {
            messageHandler.obtainMessage(7).sendToTarget();
            return true;
        }

        @Override
        public void onTrackStop() {
            messageHandler.obtainMessage(6).sendToTarget();
        }

        @Override
        public void onTrackProgress(int bufferPercent, int seconds) {
            Message handlerMsg = messageHandler.obtainMessage(4);
            handlerMsg.arg1 = bufferPercent;
            handlerMsg.arg2 = seconds;
            handlerMsg.sendToTarget();
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            Message handlerMsg = messageHandler.obtainMessage(1);
            handlerMsg.arg1 = what;
            handlerMsg.arg2 = extra;
            handlerMsg.sendToTarget();
        }

        @Override
        public void onTrackChanged(Playable playableInfo, boolean playWhenReady) {
            Message handlerMsg = messageHandler.obtainMessage(3);
            handlerMsg.obj = playableInfo;
            handlerMsg.arg1 = playWhenReady ? 1 : 0;
            handlerMsg.sendToTarget();
        }
    }

    /**
     * 跨进程播放拦截回调，交给外部播放引擎处理，没有引擎时直接继续播放
     */
    private class InterceptorStub extends PlayerControls.Stub {

        public InterceptorStub() {
        }

        /**
         * 播放前交给拦截器处理
         *
         * @param playable    播放对象
         * @param interceptor 播放回调
         * @throws RemoteException Rpc请求失败
         */
        @Override
        public void playWithInterceptor(Playable playable, InterceptorCallback interceptor) throws RemoteException {
            if (getEngineInterceptor() != null) {
                getEngineInterceptor().intercept(playable, new InnerInterceptor(interceptor));
            } else {
                interceptor.onInterceptPlayable(playable);
            }
        }

        /**
         * 包装远程回调，供进程内拦截器使用
         */
        private class InnerInterceptor implements PlayInterceptorCallback {

            InterceptorCallback callback;

            public InnerInterceptor(InterceptorCallback interceptor) {
                callback = interceptor;
            }

            @Override
            public void abort(int percent) {
                try {
                    // The engine's abort reaches the player as onInterceptResult, which
                    // DefaultMediaPlayer's callback treats as an interruption with this value as
                    // its code. RemoteException is logged so the engine is not affected.
                    callback.onInterceptResult(percent);
                } catch (RemoteException e) {
                    Logger.logWarningWithError("FxPlayerManager", "InnerInterceptor", e);
                }
            }

            @Override
            public void proceed(Playable playable) {
                try {
                    callback.onInterceptPlayable(playable);
                } catch (RemoteException e) {
                    Logger.logWarningWithError("FxPlayerManager", "InnerInterceptor", e);
                }
            }
        }
    }


    /**
     * All notify methods run on the main thread from MessageHandler and iterate the list directly.
     * A listener that adds or removes listeners during its callback causes ArrayList to throw
     * ConcurrentModificationException.
     */
    private void notifyTrackStart() {
        if (Logger.verboseEnabled) {
            Logger.debug("LoggerPlayerListener", "handleTrackStart() " + listeners);
        }
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackStart();
        }
    }

    private void notifyTrackStop() {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackStop();
        }
    }

    private void notifyTrackCompletion() {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackCompletion();
        }
    }

    private void notifyTrackPause() {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackPause();
        }
    }

    private void notifyListCompletion() {
        for (PlayerListener playerListener : listeners) {
            playerListener.onListCompletion();
        }
    }

    private void notifyTrackProgress(int bufferPercent, int seconds) {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackProgress(bufferPercent, seconds);
        }
    }

    private void notifyStreamError(int what, int extra) {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackStreamError(what, extra);
        }
    }

    private void notifyTrackChanged(Playable playableInfo, boolean playWhenReady) {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackChanged(playableInfo, playWhenReady);
        }
    }

    private void notifyBuffering(int percent) {
        for (PlayerListener playerListener : listeners) {
            playerListener.onTrackBuffering(percent);
        }
    }

    @Deprecated
    public int getPlayerState() {
        if (ensureServiceBound()) {
            try {
                return playerService.getType();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    @Override
    public void seekTo(int position) {
        if (ensureServiceBound()) {
            try {
                playerService.seekTo(position);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSeekTo(position);
        }
    }

    @Override
    public void setPlayIndexAndPlay(int index, boolean auto) {
        if (ensureServiceBound()) {
            try {
                playerService.seekAndPlay(index, auto);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSkipTo(index, auto);
        }
    }


    @Override
    public void setCallback(PlayableCallback callback) {
        if (ensureServiceBound()) {
            try {
                callback.onSuccess(playerService.getCurrentPlayable());
            } catch (Exception e) {
                handleServiceException(e);
                callback.onFailure(e);
            }
        } else {
            fallbackEngine.queueGetCurrentPlayable(callback);
        }
    }

    /**
     * Touched from the main thread by the notify methods. addListener keeps entries unique by
     * equals, and release empties the list.
     */
    private List<PlayerListener> listeners = new ArrayList<>();

    @Override
    public void addListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            boolean add = listeners.add(listener);
            if (Logger.verboseEnabled) {
                Logger.verbose("FxPlayerManager", "addListener() add = " + add + "   " + listener);
            }
        }
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        if (ensureServiceBound()) {
            try {
                playerService.setPlaybackMode(mode);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSetPlaybackMode(mode);
        }
    }

    @Deprecated
    public void setPlaylist(List<Playable> list) {
        if (ensureServiceBound()) {
            try {
                playerService.setPlayList(list);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSetPlaylistOnly(list);
        }
    }

    @Override
    public void setPlayList(List<Playable> mediaList, PlayerExtra extra) {
        if (ensureServiceBound()) {
            try {
                saveCurrentData(extra.data);
                playerService.setPlayback(mediaList, extra.playlistPage, extra.getTag(), extra.type);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSetPlaylist(mediaList, extra);
        }
    }

    /**
     * The more flag and the list are forwarded unchanged; when unbound, both are queued together.
     */
    public void updatePlaylist(boolean more, List<Playable> mediaList) {
        if (ensureServiceBound()) {
            try {
                playerService.addToPlayList(more, mediaList);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueAddPlaylist(more, mediaList);
        }
    }

    @Override
    public List<Playable> getPlayList() {
        if (ensureServiceBound()) {
            try {
                return playerService.getPlayList();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    public void updateQueue(boolean more, List<Playable> mediaList) {
        updatePlaylist(more, mediaList);
    }

    public void addPlaylist(boolean more, List<Playable> mediaList) {
        updatePlaylist(more, mediaList);
    }

    public void setPlaylistOnly(List<Playable> list) {
        setPlaylist(list);
    }

    public void setPlaylist(List<Playable> mediaList, PlayerExtra extra) {
        setPlayList(mediaList, extra);
    }

    public void skipTo(int index, boolean play) {
        setPlayIndexAndPlay(index, play);
    }

    public void getCurrentPlayable(PlayableCallback callback) {
        setCallback(callback);
    }

    public boolean toggle() {
        return togglePlayPause();
    }

    public boolean togglePlay() {
        return togglePlayPause();
    }

    /**
     * play(int), playIndex and playAt(int) all select the index with auto-play set to true.
     */
    public void play(int index) {
        setPlayIndexAndPlay(index, true);
    }

    public void playIndex(int index) {
        setPlayIndexAndPlay(index, true);
    }

    public void playAt(int index) {
        setPlayIndexAndPlay(index, true);
    }

    public void playAt(int index, boolean play) {
        setPlayIndexAndPlay(index, play);
    }

    public void playNext() {
        next();
    }

    public void playPrevious() {
        previous();
    }

    public boolean isPlayingNow() {
        return isPlaying();
    }

    public List<Playable> getPlaylist() {
        return getPlayList();
    }

    public List<Playable> getPlayableList() {
        return getPlayList();
    }

    /**
     * Returns 0 when unbound or failing, which cannot be told apart from the first item.
     */
    public int getCurrentIndex() {
        if (ensureServiceBound()) {
            try {
                return playerService.getCurrentIndex();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    public String getCurrentTrackKey() {
        return getAlbumTag();
    }

    public PlaybackMode getPlayMode() {
        return getPlaybackMode();
    }

    public void setPlayMode(PlaybackMode mode) {
        setPlaybackMode(mode);
    }

    public Serializable getCurrentData() {
        return getExtra();
    }

    public Serializable getPlayTarget() {
        return getExtra();
    }

    /**
     * getSourceType and getPlayState both return getPlayType, so they give -1 when unbound.
     */
    public byte getSourceType() {
        return getPlayType();
    }

    public byte getPlayState() {
        return getPlayType();
    }

    /**
     * 播放列表中的音频数
     */
    public int getPlaylistSize() {
        if (ensureServiceBound()) {
            try {
                return playerService.getPlaylistSize();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    public void prev() {
        previous();
    }

    /**
     * The argument goes to setPlayIndexAndPlay as a list index with auto-play true.
     */
    public void seekToAndPlay(int progress) {
        setPlayIndexAndPlay(progress, true);
    }

    /**
     * Keeps the data in memory and in ExtraDataStore. A null value is persisted as the empty
     * string while currentData becomes null, so the next getExtra loads whatever the store
     * returns.
     */
    private void saveCurrentData(Serializable data) {
        currentData = data;
        if (dataStore == null) {
            dataStore = new ExtraDataStore(context);
        }
        dataStore.save(data == null ? "" : data);
        Logger.debug("FxPlayerManager", "setCurrentData()", data);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        boolean remove = listeners.remove(listener);
        if (Logger.verboseEnabled) {
            Logger.verbose("FxPlayerManager", "removeListener() remove = " + remove + "   " + listener);
        }
    }

    @Override
    public void play() {
        if (ensureServiceBound()) {
            try {
                playerService.play();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queuePlay();
        }
    }

    @Override
    public boolean isPlaying() {
        if (ensureServiceBound()) {
            try {
                return playerService.isPlaying();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return false;
    }

    @Override
    public void pause() {
        if (ensureServiceBound()) {
            try {
                playerService.pause();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queuePause();
        }
    }

    @Override
    public void stop() {
        if (ensureServiceBound()) {
            try {
                playerService.stop();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueStop();
        }
    }

    @Override
    public boolean togglePlayPause() {
        if (ensureServiceBound()) {
            try {
                return playerService.togglePlayPause();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueToggle();
        }
        return false;
    }

    public boolean isPlayingAndPrepared() {
        if (ensureServiceBound()) {
            try {
                return playerService.isPlayingAndPrepared();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return false;
    }

    public int getAudioSessionId() {
        if (ensureServiceBound()) {
            try {
                return playerService.getAudioSessionId();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    @Override
    public void next() {
        if (ensureServiceBound()) {
            try {
                playerService.next();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueNext();
        }
    }

    @Override
    public void previous() {
        if (ensureServiceBound()) {
            try {
                playerService.previous();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queuePrev();
        }
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        if (ensureServiceBound()) {
            try {
                return playerService.getPlaybackMode();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    @Override
    public Playable getCurrentPlayable() {
        if (ensureServiceBound()) {
            try {
                return playerService.getCurrentPlayable();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    @Override
    public int getDuration() {
        if (ensureServiceBound()) {
            try {
                return playerService.getDuration();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    @Override
    public int getPosition() {
        if (ensureServiceBound()) {
            try {
                return playerService.getPosition();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    @Override
    public int getBufferedPercent() {
        if (ensureServiceBound()) {
            try {
                return playerService.getDuration();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    /**
     * Null when unbound, on failure, or when the service has no playlist page.
     */
    public PlaylistLoader getPlaylistLoader() {
        if (ensureServiceBound()) {
            try {
                PlaylistPage listPage = playerService.getPlaylistPage();
                if (listPage != null) {
                    return PlaylistLoader.Factory.getPageLoader(listPage);
                }
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    @Override
    public byte getPlayType() {
        if (ensureServiceBound()) {
            try {
                return playerService.getType();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return -1;
    }

    @Override
    public Serializable getExtra() {
        if (null == currentData) {
            if (dataStore == null) {
                dataStore = new ExtraDataStore(context);
            }
            currentData = (Serializable) dataStore.load();
        }
        Logger.debug("FxPlayerManager", "getCurrentData()", currentData);
        return currentData;
    }

    @Override
    public String getAlbumTag() {
        if (ensureServiceBound()) {
            try {
                return playerService.getAlbumTag();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

}
