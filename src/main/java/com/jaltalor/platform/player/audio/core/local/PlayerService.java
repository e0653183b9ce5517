/*
 * Runs audio playback inside an Android service and exposes it to callers through the AIDL stub
 * PlayerServiceStub. Every stub call and player callback reaches the live service through the
 * static instance, so they become no-ops once onDestroy clears it. initPlayer lazily builds the
 * listener chain, play cache, settings, engine, audio focus helper, notifier and receivers, and
 * restores the saved playlist, index and progress. Player events flow through
 * LoggingPlayerListener or RecordingPlayerListener into RemotePlayerListener. That chain forwards
 * them to the remote listener, toggles the foreground notification and wake lock, and persists
 * progress. RecordingPlayerListener also totals listened seconds per track and reports them to a
 * PlayRecordCallback.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.core.ActivityStopListener;
import com.jaltalor.platform.player.audio.core.Player;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.hook.PlayRecordCallback;
import com.jaltalor.platform.player.audio.core.listener.PlayerDataSource;
import com.jaltalor.platform.player.audio.core.notification.DefaultPlaybackNotifier;
import com.jaltalor.platform.player.audio.core.notification.PlaybackNotifier;
import com.jaltalor.platform.player.audio.core.notification.PlaybackNotifierRegistry;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.state.AudioFocusHelper;
import com.jaltalor.platform.player.audio.state.ClassUtil;
import com.jaltalor.platform.player.audio.state.Logger;
import com.jaltalor.platform.player.audio.state.PlayCache;
import com.jaltalor.platform.player.audio.state.PlayerSettings;
import com.jaltalor.platform.player.audio.state.ProcessChecker;
import com.jaltalor.platform.player.audio.state.WakeLockHelper;

import java.util.List;

/**
 * 播放器服务端
 * 支持IPC，实现播放功能，<strong>Service 与调用端（UI）通过AIDL 间接实现控制与通讯</strong>
 * 由 {@link PlayerServiceStub} 实现AIDL对外开放接口，处理播放 {@link Player} 逻辑
 * <ul>
 * <li>提供了 {@link PlaybackMode}切换功能</li>
 * <li>记录播放列表、位置与进度，用于实现继续播放功能</li>
 * <li>{@link AudioFocusHelper} 支持</li>
 * <li>{@link PlaybackNotifierRegistry#getInstance()} 组织并分发通知至系统通知栏</li>
 * <li>{@link ActivityStopListener} 在Activity onStop 时刷新播放记录</li>
 * </ul>
 */
public class PlayerService extends Service {
    /**
     * Set in initPlayer and cleared at the start of onDestroy; the stub, the listeners and
     * getPlaylistManager all go through it, so each checks for null and falls back to a default
     * when no service is alive.
     */
    private static PlayerService instance;

    /**
     * 播放记录回调的实现类，该Class需要支持以 {@link Context} 为参数的构造函数
     */
    public static Class<? extends PlayRecordCallback> playerCoreClass;//默认NoOp

    /**
     * 播放数据源的实现类，便于在IPC模式下替换其功能
     */
    public static Class<? extends PlayerDataSource> playerClass;//默认NoOp

    /**
     * @return 实例
     */
    public static PlayerService getInstance() {
        // Null before the first initPlayer and after onDestroy.
        return instance;
    }

    /**
     * Created once per service object and handed out by every onBind; being a static nested class
     * it keeps no reference to the service and resolves it through getInstance on each call.
     */
    private PlayerServiceStub binder;

    //播放进度监听处理类
    private PlayerListener playerListener;

    //播放器
    private Player player;

    //播放管理
    private PlayCache playlistManager;

    //PlayerService设置
    private PlayerSettings settings;

    //播放状态通知管理
    private PlaybackNotifier notificationManager;

    //电源管理器
    private PowerManager.WakeLock wakeLock;

    /**
     * The cast holds because initPlayer only ever builds RecordingPlayerListener or
     * LoggingPlayerListener, both subclasses of RemotePlayerListener; before initPlayer the call
     * is ignored, and passing null detaches the remote side.
     */
    private void setAidlPlayerListener(IAidlPlayerListener listener) {
        Logger.verbose("PlayerService setAidlPlayerListener()", listener, playerListener);
        if (playerListener != null) {
            ((RemotePlayerListener) playerListener).setListener(listener);
        }
    }

    private void showNotification(Playable playable) {
        if (notificationManager != null && getInstance() != null) {//发出通知，并设定给当前服务启用前台模式的通知
            // Called on every track change, so the foreground notification is rebuilt for the new
            // playable; reusing the same id makes Android replace the shown notification instead
            // of adding one.
            startForeground(100568, notificationManager.createNotification(this, playable));
        }
    }

    /**
     * 播放、暂停、切换
     *
     * @param action action
     */
    private void handleAction(String action) {
        // Intents without an action are ignored, and unknown action strings match no case and do
        // nothing.
        if (action == null) return;
        switch (action) {
            case "com.jaltalor.player.play":
                player.play();
                break;
            case "com.jaltalor.player.stop":
                player.stop();
                // Only the stop action also drops foreground status, which releases the wake lock
                // and removes the notification; pause leaves the service in the foreground.
                if (getInstance() != null) getInstance().stopForegroundService();
                break;
            case "com.jaltalor.player.pause":
                player.pause();
                break;
            case "com.jaltalor.player.pre":
                player.previous();
                break;
            case "com.jaltalor.player.next":
                player.next();
                break;
            case "com.jaltalor.player.toggle":
                // Pauses when playing, otherwise plays; the returned state is not needed here.
                if (player.togglePlayPause()) return;
                break;
        }
    }

    private BroadcastReceiver mediaButtonReceiver;

    private ActivityStopListener activityStopListener;

    /**
     * Static so the stub can read the cached source data; returns null whenever no service
     * instance exists.
     */
    public static PlayCache getPlaylistManager() {
        if (getInstance() == null) return null;
        return getInstance().playlistManager;
    }

    /**
     * The lock is acquired without a timeout and stays held until releaseWakeLock runs on pause,
     * stop, completion, stream error or destroy; any exception is printed and swallowed so
     * playback continues.
     */
    private void acquireWakeLock() {
        if (wakeLock != null) {
            try {
                Logger.debug("PlayerService", "wakeLockAcquire");
                wakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseWakeLock() {
        // The isHeld check skips release when the lock was never acquired, since pause, stop and
        // error events can arrive back to back.
        synchronized (PlayerService.class) {
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    Logger.debug("PlayerService", "wakeLockRelease");
                    wakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every part is built only while its field is null, so the repeated calls from onCreate,
     * onBind and onStartCommand keep existing objects. The order matters: the listener must exist
     * before the engine adds it, settings and the cache before the saved state is restored, and
     * the engine before the focus helper wraps it.
     */
    private void initPlayer() {
        instance = this;

        if (binder == null) binder = new PlayerServiceStub();

        if (playerListener == null) {
            // Builds the configured record callback through its Context constructor; whenever that
            // yields null, the default listener is used so recording code never sees a null
            // recorder.
            PlayRecordCallback callback = ClassUtil.createInstanceWithArgs(playerCoreClass, new Class<?>[]{Context.class}, new Object[]{this});
            if (null == callback) callback = new PlayRecordCallback.DefaultRecordListener();

            // LoggingPlayerListener extends RecordingPlayerListener, so play-time recording
            // happens in both branches; the choice is fixed by verboseEnabled at the first
            // initPlayer.
            playerListener = Logger.verboseEnabled ? new LoggingPlayerListener(callback) : new RecordingPlayerListener(callback);
        }

        if (playlistManager == null) {
            playlistManager = new PlayCache(this);
        }

        if (settings == null) {
            settings = PlayerSettings.getInstance(this);
        }

        if (player == null) {
            // The data source class is built with its no-argument constructor, with the identity
            // mapper as fallback.
            PlayerDataSource dataSource = ClassUtil.createInstance(playerClass);
            if (dataSource == null) dataSource = new PlayerDataSource.IdentityStringMapper();

            // The engine starts in the playback mode saved by setPlaybackMode, so a chosen mode
            // survives a service restart.
            player = new PlayerEngineImpl(this, settings.getPlaybackMode(), dataSource);
            player.addListener(playerListener);

            //恢复上次缓存的播放列表、位置与进度
            if (playlistManager.getPlaylist() != null) {
                // The cached list is the one written by setPlayList, setPlayback or addToPlayList.
                player.setPlayList(playlistManager.getPlaylist());

                int index = settings.getPlayListPosition();
                // Selects the saved index without starting playback.
                player.seekAndPlay(index, false);
                // Progress is persisted in seconds by onTrackProgress, so it is scaled by 1000
                // here; a saved 75 becomes seekTo(75000).
                player.seekTo(settings.getPlayProgress() * 1000);
                // The id is the one stored in onTrackChanged from playable.getId().
                player.setProgressId(settings.getPlayProgressId());
            }
        }

        if (sessionController == null) {
            // Uses the application context; the cast holds because the engine was created as
            // PlayerEngineImpl in the same call.
            sessionController = new AudioFocusHelper(getApplicationContext(), player);
            ((PlayerEngineImpl) player).setPlaybackLock(sessionController);
        }

        // With notifications disabled the notifier stays null, and showNotification and both
        // playback-notification methods skip their work; the wake lock is then never acquired
        // either.
        if (notificationManager == null && PlayerSettings.isEnabled()) {
            // A registered notifier wins; otherwise the default one is created, and either is
            // attached to this service.
            notificationManager = PlaybackNotifierRegistry.getInstance();
            if (notificationManager == null) notificationManager = new DefaultPlaybackNotifier();
            notificationManager.attach(PlayerService.this);
        }

        if (mediaButtonReceiver == null) {
            mediaButtonReceiver = new MediaButtonIntentReceiver();
            // From Android 13 a dynamically registered receiver must declare whether it is
            // exported; it is exported here so broadcasts from outside the app still arrive.
            // onDestroy unregisters it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mediaButtonReceiver, new IntentFilter("com.ximalayaos.player"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mediaButtonReceiver, new IntentFilter("com.ximalayaos.player"));
            }
        }

        //Activity onStop 时刷新播放记录
        Application application = getApplication();
        // Registered once per service; when an activity stops and the whole app is in the
        // background, the current segment is saved mid-way (pause=false) without ending it, and
        // the instanceof check covers both listener types.
        if (application != null && activityStopListener == null) {
            activityStopListener = new ActivityStopListener() {
                @Override
                public void onActivityStopped(Activity activity) {
                    if (ProcessChecker.isAppInBackground(getApplicationContext())) {
                        if (playerListener instanceof RecordingPlayerListener) {
                            ((RecordingPlayerListener) playerListener).flushRecording(false);
                        }
                    }
                }
            };
            application.registerActivityLifecycleCallbacks(activityStopListener);
        }
    }

    /**
     * Reached from onTrackStart only when the remote listener approves the start; takes the wake
     * lock before marking the notification as playing.
     */
    private void startPlaybackNotification() {
        if (notificationManager != null && getInstance() != null) {
            acquireWakeLock();
            notificationManager.setPlaying(true);
        }
    }

    /**
     * Releases the wake lock and marks the notification as not playing, but keeps the notification
     * shown; stopForegroundService removes it.
     */
    private void stopPlaybackNotification() {
        if (notificationManager != null && getInstance() != null) {
            releaseWakeLock();
            notificationManager.setPlaying(false);
        }
    }

    /**
     * The notification is updated first, then stopForeground(true) removes it, so the service
     * loses foreground priority but keeps running.
     */
    private void stopForegroundService() {
        stopPlaybackNotification();
        stopForeground(true);//Remove the foreground status and notification from the service. This allows the service to continue running, but not as a foreground service.
    }

    /**
     * Created in initPlayer and released in onDestroy; the engine also uses it as its playback
     * lock.
     */
    private AudioFocusHelper sessionController;

    /**
     * Stops playback and detaches the notifier but leaves player, listener and receivers in their
     * fields, so the service keeps running and a later initPlayer does not rebuild the engine.
     */
    public void releasePlayer() {
        Logger.debug("PlayerService", "releasePlayer()", player, this.notificationManager);
        if (player != null) player.stop();

        if (this.notificationManager != null) this.notificationManager.detach(PlayerService.this);
        stopForeground(true);//移除通知
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already run initPlayer by the time Android binds, so this only rebuilds
        // parts that are still null.
        initPlayer();
        Logger.debug("PlayerService", "local PlayerService onBind()");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The wake lock is created only here, before initPlayer, so it exists before any track can
        // start.
        wakeLock = WakeLockHelper.createWakeLock(getApplicationContext());
        initPlayer();
        Logger.debug("PlayerService", "local PlayerService onCreate()");
    }

    @Override
    public void onDestroy() {
        // instance is cleared before player.stop(), so any listener callback fired during teardown
        // finds no service and skips notification and settings work.
        Logger.debug("PlayerService", "local PlayerService onDestroy()");
        releaseWakeLock();
        wakeLock = null;
        instance = null;
        stopForeground(true);//移除通知
        if (sessionController != null) sessionController.release();
        if (player != null) {
            player.stop();
            player = null;
        }

        if (this.notificationManager != null) {
            this.notificationManager.destroy();
            this.notificationManager = null;
        }

        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }

        if (activityStopListener != null) {
            getApplication().unregisterActivityLifecycleCallbacks(activityStopListener);
            activityStopListener = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("PlayerService", "onStartCommand() action = " + (intent == null ? "null" : intent.getAction()));
        // Android passes a null intent when it restarts a sticky service; that case returns the
        // superclass default without handling an action, and onCreate has already initialized the
        // player.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        initPlayer();
        handleAction(intent.getAction());
        // START_STICKY asks Android to recreate the service after it is killed, which is when the
        // restore in initPlayer takes effect.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("PlayerService", "onUnbind()");
        // The default return is false, so Android will not call onRebind when a client binds
        // again.
        return super.onUnbind(intent);
    }

    /**
     * for aidl
     */
    static class PlayerServiceStub extends IAidlPlayerService.Stub {

        //-------------------------------------设置相关-------------------------------------
        @Override
        public void setSpeed(float speed) {
            // Each stub method looks up the live service per call; setters then do nothing and
            // getters return null, 0, 1.0f, false or -1 when none exists.
            if (getInstance() != null) getInstance().player.setSpeed(speed);
        }

        @Override
        public void setVolume(float left, float right) {
            if (getInstance() != null) getInstance().player.setVolume(left, right);
        }

        @Override
        public void seekTo(final int pos) {
            if (getInstance() != null) getInstance().player.seekTo(pos);
        }

        @Override
        public void seekAndPlay(int playIndex, boolean play) {
            if (getInstance() != null) getInstance().player.seekAndPlay(playIndex, play);
        }

        @Override
        public void setListener(IAidlPlayerListener listener) {
            Logger.verbose("PlayerServiceStubImpl setListener()", listener, getInstance());
            if (getInstance() != null) getInstance().setAidlPlayerListener(listener);
        }

        @Override
        public void setEventCallback(PlayerControls cb) {
            if (getInstance() != null) getInstance().player.setEventCallback(cb);
        }

        @Override
        public void setPlaybackMode(PlaybackMode mode) {
            if (getInstance() != null) {
                getInstance().player.setPlaybackMode(mode);
                // The mode is also persisted so the next initPlayer builds the engine with it.
                getInstance().settings.setPlaybackMode(mode);//缓存记录
            }
        }
        //-------------------------------------设置相关-------------------------------------

        //-------------------------------------播放数据相关-------------------------------------
        @Override
        public void setPlayList(List<Playable> list) {
            if (getInstance() != null) {
                getInstance().player.setPlayList(list);
                // Persisting the list here is what initPlayer restores after a restart.
                getInstance().playlistManager.setPlaylist(list);//缓存记录
            }
        }

        @Override
        public void setPlayback(List<Playable> list, PlaylistPage playlistPage, String name, byte type) {
            if (getInstance() != null) {
                getInstance().player.setPlayList(list);
                // Besides the list, the cache keeps the page, name and type that getPlaylistPage,
                // getAlbumTag and getType later return.
                getInstance().playlistManager.setPlayback(list, playlistPage, name, type);//缓存记录
            }
        }

        @Override
        public void addToPlayList(boolean top, List<Playable> list) {
            if (getInstance() != null) {
                // The same top flag goes to the engine and the cache, so both lists keep the same
                // order.
                getInstance().player.addToPlayList(top, list);
                getInstance().playlistManager.addToPlaylist(top, list);//缓存记录
            }
        }

        @Override
        public List<Playable> getPlayList() {
            return getInstance() != null ? getInstance().player.getPlayList() : null;
        }

        //-------------------------------------播放数据相关-------------------------------------

        //-------------------------------------播放操作相关-------------------------------------

        @Override
        public void play() {
            if (getInstance() != null) getInstance().player.play();
        }

        @Override
        public boolean isPlayingAndPrepared() {
            return getInstance() != null && getInstance().player.isPlayingAndPrepared();
        }

        @Override
        public boolean isPlaying() {
            return getInstance() != null && getInstance().player.isPlaying();
        }

        @Override
        public void stop() {
            if (getInstance() != null) getInstance().player.stop();
        }

        /**
         * 释放播放器与通知栏等
         */
        @Override
        public void releasePlayer() {
            // Goes through the service so the notifier is detached and foreground status removed
            // as well as playback stopped.
            if (getInstance() != null) getInstance().releasePlayer();
        }

        @Override
        public void pause() {
            if (getInstance() != null) getInstance().player.pause();
        }
        //-------------------------------------播放操作相关-------------------------------------

        //-------------------------------------播放即时状态相关-------------------------------------
        @Override
        public boolean togglePlayPause() {
            return getInstance() != null && getInstance().player.togglePlayPause();
        }

        @Override
        public void next() {
            if (getInstance() != null) getInstance().player.next();
        }

        @Override
        public void previous() {
            if (getInstance() != null) getInstance().player.previous();
        }

        @Override
        public float getSpeed() {
            // 1.0f, normal speed, is returned when no service is alive.
            return getInstance() != null ? getInstance().player.getSpeed() : 1.0f;
        }

        @Override
        public PlaybackMode getPlaybackMode() {
            return getInstance() != null ? getInstance().player.getPlaybackMode() : null;
        }

        @Override
        public Playable getCurrentPlayable() {
            return getInstance() != null ? getInstance().player.getCurrentPlayable() : null;
        }

        @Override
        public int getPlaylistSize() {
            return getInstance() != null ? getInstance().player.getPlaylistSize() : 0;
        }

        @Override
        public int getCurrentIndex() {
            // The fallback 0 is also a valid index, so callers cannot tell a missing service from
            // the first item.
            return getInstance() != null ? getInstance().player.getCurrentIndex() : 0;
        }

        @Override
        public int getPosition() {
            return getInstance() != null ? getInstance().player.getPosition() : 0;
        }

        @Override
        public int getAudioSessionId() {
            return getInstance() != null ? getInstance().player.getAudioSessionId() : 0;
        }

        @Override
        public int getDuration() {
            return getInstance() != null ? getInstance().player.getDuration() : 0;
        }
        //-------------------------------------播放即时状态相关-------------------------------------

        //-------------------------------------获取来源数据相关包括(播放源辅助记录)-------------------------------------
        @Override
        public byte getType() {
            // -1 marks that no cache is available.
            if (getPlaylistManager() != null) return getPlaylistManager().getType();
            return -1;
        }

        @Override
        public String getAlbumTag() {
            if (getPlaylistManager() != null) return getPlaylistManager().getAlbumTag();
            return null;
        }

        @Override
        public PlaylistPage getPlaylistPage() {
            if (getPlaylistManager() != null) return getPlaylistManager().getPlaylistPage();
            return null;
        }
        //-------------------------------------获取来源数据相关包括(播放源辅助记录)-------------------------------------
    }

    /**
     * 监听播放器状态，更新通知与缓存进度，并分发播放状态给AIDL 监听端
     */
    static class RemotePlayerListener implements PlayerListener {
        /**
         * Null until setListener is called, and reset to null after any RemoteException; later
         * events then skip the remote call but still run the local notification and settings
         * steps.
         */
        protected IAidlPlayerListener listener;

        public void setListener(IAidlPlayerListener listener) {
            this.listener = listener;
        }

        /**
         * Dropping the listener stops repeated failing binder calls until a client registers again
         * through setListener.
         */
        public void handleRemoteException(RemoteException e) {
            Logger.debug("PlayListener", "handleRemoteException()", e);
            listener = null;
        }

        @Override
        public boolean onTrackStart() {
            // The remote listener's answer decides the start: only true starts the notification
            // and wake lock. With no listener, or after a remote failure, true is returned but no
            // notification is started.
            if (listener != null) {
                try {
                    boolean start = listener.onTrackStart();
                    if (start && getInstance() != null) {
                        getInstance().startPlaybackNotification();
                    }
                    return start;
                } catch (RemoteException e) {
                    handleRemoteException(e);
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onTrackStop() {
            if (listener != null) {
                try {
                    listener.onTrackStop();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // Runs whether or not the remote call succeeded, so the wake lock is released even
            // when the client has gone.
            if (getInstance() != null) getInstance().stopPlaybackNotification();
        }

        @Override
        public void onTrackPause() {
            if (listener != null) {
                try {
                    listener.onTrackPause();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) getInstance().stopPlaybackNotification();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean autoPlay) {
            if (listener != null) {
                try {
                    listener.onTrackChanged(playable, autoPlay);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                getInstance().showNotification(playable);
                // Index, zero progress and the playable id are saved on every change; initPlayer
                // reads them back to resume.
                getInstance().settings.setPlayListPosition(getInstance().player.getCurrentIndex());
                getInstance().settings.setPlayProgress(0);
                getInstance().settings.setPlayProgressId(playable.getId());
            }
        }

        @Override
        public boolean onTrackCompletion() {
            // True is the default when no listener is set or the remote call fails.
            boolean result = true;
            if (listener != null) {
                try {
                    // When a listener answers, its result is returned after the notification
                    // and progress steps below.
                    result = listener.onTrackCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                getInstance().stopPlaybackNotification();
                getInstance().settings.setPlayProgress(0);
            }
            return result;
        }

        /**
         * 播放流加载错误
         *
         * @param what  错误类型
         * @param extra
         */
        @Override
        public void onTrackStreamError(int what, int extra) {
            if (listener != null) {
                try {
                    listener.onTrackStreamError(what, extra);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                getInstance().stopPlaybackNotification();
                // Progress is reset so a later restore does not resume at the failed position.
                getInstance().settings.setPlayProgress(0);
            }
        }

        @Override
        public void onListCompletion() {
            if (listener != null) {
                try {
                    listener.onListCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        /**
         * @param bufferPercent 缓冲百分比
         * @param seconds       播放进度 Progress
         */
        @Override
        public void onTrackProgress(int bufferPercent, int seconds) {
            if (listener != null) {
                try {
                    listener.onTrackProgress(bufferPercent, seconds);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // Saved on every progress tick in seconds; initPlayer multiplies it by 1000 before
            // seeking.
            if (getInstance() != null) getInstance().settings.setPlayProgress(seconds);
        }

        @Override
        public void onTrackBuffering(int bufferPercent) {
            if (listener != null) {
                try {
                    listener.onTrackBuffering(bufferPercent);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }
    }

    /**
     * 记录播放时长与进度，并交由 {@link PlayRecordCallback} 处理
     */
    static class RecordingPlayerListener extends RemotePlayerListener {
        /**
         * Receives onRecordStart when a track changes and onRecordSave with the listened seconds
         * and last progress.
         */
        private PlayRecordCallback recorder;

        public RecordingPlayerListener(PlayRecordCallback recorder) {
            this.recorder = recorder;
        }

        /**
         * Updated by onTrackProgress and reported as the position where listening ended.
         */
        private int progressSeconds = 0;//最近一次播放进度（秒）

        /**
         * Reset to 0 only in onTrackChanged; reportRecording sends the running total without
         * clearing it.
         */
        private int recordedSeconds = 0;//累计打点时长

        /**
         * True from onTrackChanged until the segment is ended, so ending reports are sent only
         * once per track.
         */
        private boolean recording = false;

        /**
         * Wall-clock milliseconds from which the next elapsed interval is measured; 0 right after
         * a track change.
         */
        private long lastTimestamp = 0;

        /**
         * @param needReset 是否结束本次记录
         */
        private void reportRecording(boolean needReset) {
            // Adds the whole seconds since the last timestamp and advances the timestamp by the
            // same amount, carrying the remainder; for example, 2500 ms adds 2. A timestamp of 0
            // means no segment has started yet.
            if (lastTimestamp > 0) {
                long timePasses = System.currentTimeMillis() - lastTimestamp;
                recordedSeconds += (int) (timePasses / 1000);
                lastTimestamp += timePasses / 1000 * 1000;
            }
            // 604800 is 7 × 24 × 3600 seconds, so a total of 604801 is reported as 0.
            if (recordedSeconds > 604800) recordedSeconds = 0;//超过1周进行赋0

            // Mid-way saves (needReset=false) report the cumulative total again, so the callback
            // sees growing values for the same track.
            recorder.onRecordSave(recordedSeconds, progressSeconds, needReset);
        }

        /**
         * 停止即认定为结束（用于播完 或stop时调用）
         */
        public void stopRecording() {
            // Ends the segment; a second call does nothing because recording is already false.
            flushRecording(true);
        }

        /**
         * 刷新记录
         *
         * @param pause true=结束本次记录（切歌、播完、停止等），false=暂停等中途刷新
         */
        public void flushRecording(boolean pause) {
            // A mid-way flush reports even when no segment is recording, while an ending flush
            // reports only while recording is true.
            if (!pause) {
                reportRecording(false);
            } else if (recording) {//以防被多次记录,导致同一次播放累加多次
                reportRecording(true);
                recording = false;
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean autoPlay) {//切歌等
            // The previous track is closed with its old counters before they are zeroed;
            // lastTimestamp of 0 makes the next onTrackStart add no time for the gap before it.
            stopRecording();//先记录之前
            recording = true;//再复位并开始
            recordedSeconds = 0;
            progressSeconds = 0;
            lastTimestamp = 0;
            recorder.onRecordStart(playable, autoPlay);
            super.onTrackChanged(playable, autoPlay);
        }

        @Override
        public boolean onTrackCompletion() {
            stopRecording();
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackPause() {
            // Whole seconds since the last start are added and lastTimestamp moves to now, so the
            // following report adds 0; after 42.7 s of play, 42 s are added.
            if (recording && lastTimestamp > 0) {
                int spaceTime = (int) ((System.currentTimeMillis() - lastTimestamp) / 1000);
                recordedSeconds += spaceTime;
            }
            lastTimestamp = System.currentTimeMillis();
            flushRecording(false);
            super.onTrackPause();
        }

        @Override
        public void onTrackProgress(int bufferPercent, int seconds) {
            progressSeconds = seconds;//记录最终停留在那一秒上
            super.onTrackProgress(bufferPercent, seconds);
        }

        @Override
        public boolean onTrackStart() {
            // The time since the last pause or start counts only when under 300 s: a 120 s gap
            // adds 120, a 400 s gap adds nothing and is logged.
            if (recording && lastTimestamp > 0) {
                int spaceTime = (int) ((System.currentTimeMillis() - lastTimestamp) / 1000);
                if (spaceTime < 300)
                    recordedSeconds += spaceTime;//间隔不足300秒则累计，否则仅输出日志
                else
                    Logger.debug("playRecordableTag", "onTrackStart() spaceTime = " + spaceTime);
            }
            // Resets the measuring point so the next pause or report counts from this start.
            lastTimestamp = System.currentTimeMillis();
            return super.onTrackStart();
        }

        @Override
        public void onTrackStop() {
            // The segment is ended before the remote stop, so the callback receives the final
            // total first.
            stopRecording();
            super.onTrackStop();
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            // A stream error ends the segment the same way as a stop.
            stopRecording();
            super.onTrackStreamError(what, extra);
        }
    }

    /**
     * Logs each event and then delegates, so behaviour matches RecordingPlayerListener; initPlayer
     * uses it only when verbose logging is enabled.
     */
    static class LoggingPlayerListener extends RecordingPlayerListener {

        public LoggingPlayerListener(PlayRecordCallback recorder) {
            super(recorder);
        }

        @Override
        public boolean onTrackStart() {
            Logger.debug("LoggerPlayerListener", "onTrackStart()", listener);
            return super.onTrackStart();
        }

        @Override
        public void onTrackPause() {//播放暂停
            Logger.debug("LoggerPlayerListener", "onTrackPause()");
            super.onTrackPause();
        }

        @Override
        public void onTrackStop() {
            Logger.debug("LoggerPlayerListener", "onTrackStop()");
            super.onTrackStop();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean autoPlay) {
            Logger.debug("LoggerPlayerListener", "onTrackChanged() title = " + playable.getTitle());
            super.onTrackChanged(playable, autoPlay);
        }

        @Override
        public boolean onTrackCompletion() {
            Logger.debug("LoggerPlayerListener", "onTrackCompletion()");
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            Logger.debug("LoggerPlayerListener", "onTrackStreamError() what = " + what + "   extra = " + extra);
            super.onTrackStreamError(what, extra);
        }

        @Override
        public void onTrackProgress(int bufferPercent, int seconds) {
            // Progress and buffering fire often, so they log at verbose level rather than debug.
            Logger.verbose("LoggerPlayerListener", "onTrackProgress() bufferPercent = " + bufferPercent + "   seconds = " + seconds);
            super.onTrackProgress(bufferPercent, seconds);
        }

        @Override
        public void onTrackBuffering(int bufferPercent) {
            Logger.verbose("LoggerPlayerListener", "onTrackBuffering() percent = " + bufferPercent);
            super.onTrackBuffering(bufferPercent);
        }


    }
}
