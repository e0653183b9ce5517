/*
 * Collects analytics events, matches them against a trace configuration, stores them in a local
 * event database and posts them to a collector in encrypted batches. Events come in as
 * TraceBuilder calls or as raw Event messages, and one TraceHandler thread handles them in order
 * by integer message code. The handler turns each event into an UploadEvent and passes it to
 * dispatchUploadEvent, which stores, forwards or uploads it through a single-worker executor.
 * Configuration is read from a local file, checked against a remote version and re-downloaded,
 * with ConfigRetryScheduler retrying failures with growing delays. setup must run first, and each
 * upload response can turn tracing on or off and change the batch threshold.
 */
package com.ximalaya.ting.android.xmtrace;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.clock.TraceClock;
import com.ximalaya.ting.android.xmtrace.eventdb.EventBatch;
import com.ximalaya.ting.android.xmtrace.eventdb.EventDatabase;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.Global;
import com.ximalaya.ting.android.xmtrace.model.SampleTraceData;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;
import com.ximalaya.ting.android.xmtrace.net.AppLifecycle;
import com.ximalaya.ting.android.xmtrace.net.AppUtil;
import com.ximalaya.ting.android.xmtrace.net.CipherUtils;
import com.ximalaya.ting.android.xmtrace.net.DeviceInfo;
import com.ximalaya.ting.android.xmtrace.net.LogUtil;
import com.ximalaya.ting.android.xmtrace.net.NetUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点功能的管理类，包括配置文件读取和更新、更新配置文件的检查任务、事件识别、数据上报、生成调试数据
 */

public class XmTraceManager {
    /**
     * Captured once when the class loads and passed into every UploadEvent, so every event from
     * one process carries the same boot time.
     */
    private static long sBootTime = TraceClock.currentTimeMillis();
    private static class InstanceHolder {
        /**
         * Created lazily by the holder-class idiom the first time getInstance runs; the JVM's
         * class initialisation makes that creation run once.
         */
        public static XmTraceManager instance = new XmTraceManager();
    }

    public static XmTraceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set by setup and read almost everywhere afterwards; most methods assume it is non-null, so
     * setup must come before any other call.
     */
    private TraceConfig config;
    private Timer pageTimer = null;
    private Context context;
    private String deviceId ;
    private TraceHandler handler;
    private Handler sendHandler;
    private ConfigDataModel configModel;
    /**
     * Events that arrived before the configuration was ready, capped at 150 by addPendingEvent and
     * replayed by onConfigLoaded.
     */
    private CopyOnWriteArrayList<Event> pendingEvents;
    /**
     * Page exposure events waiting for their data provider to return data, keyed by the page
     * object's string value; the page timer drains it.
     */
    private ConcurrentMap<String, Event> pendingPageEvents = new ConcurrentHashMap<>();
    private double latitude;
    private double longitude;
    private BundleListener bundleListener;
    private UploadListener uploadListener;
    private boolean uploadListenerEnabled;
    /**
     * When true, isTraceActive reports active regardless of the other switches, and
     * dispatchUploadEvent hands every event to sendHandler instead of the database.
     */
    private boolean forceRemote = false;
    private boolean debugUploadEnabled;
    private boolean traceEnabled = true;
    /** 标记config是否读取完毕 */
    private boolean configReady = false;
    /**
     * Time of the last batch post that did not throw; message 8 skips a background upload when
     * this is less than two minutes old.
     */
    private long lastUploadTime;
    private ResultCallback configCallback;
    /**
     * Slot 0 counts local config loads, and slot 1 becomes 2 once a version check has returned a
     * native config entry; needsConfigUpdate and loadConfig read both slots.
     */
    private AtomicIntegerArray retryState = new AtomicIntegerArray(2);
    /** 单线程上传线程池，保证上传顺序 */
    private ThreadPoolExecutor uploadExecutor;
    private boolean initialized = false;
    private final Object executorLock = new Object();
    /**
     * 初始化是否完成
     */
    private AtomicBoolean initFinished = new AtomicBoolean(false);
    /**
     * 是否是首次启动APP
     */
    private boolean firstLaunch = true;
    /**
     * Counts events forced to upload at once while the config is missing; stops at 10.
     */
    private int uploadAtOnceCount = 0;
    private Gson gson = new Gson();
    /**
     * Mirrors the "clear_db_cache" preference, which is set after the database has been drained
     * once in non-realtime mode.
     */
    private boolean clearDbCache = false;
    private Handler mainHandler;

    /**
     * 上一次上传成功后删除到的事件序号
     */
    private long lastDeletedId = -1;
    /**
     * Set to "background" or "lockScreen" when the app leaves the foreground and reset to null on
     * return.
     */
    private String screenState = null;
    /**
     * Start of the current foreground stretch in TraceClock time; onBackground subtracts it to get
     * the reported duration and then zeroes it.
     */
    private long foregroundStartTime = 0;

    /**
     * Start of one page view, measured with elapsedRealtime so that wall-clock changes do not
     * distort the page duration.
     */
    private static class PageRecord {
        public String pageName;
        public long startTime;

        public PageRecord(String pageName, long startTime) {
            this.pageName = pageName;
            this.startTime = startTime;
        }
    }

    private XmTraceManager() {

    }

    /**
     * Tracing starts only when the callback's isDebug returns true and then its isEnabled also
     * returns true; either failure marks init finished without creating the handler thread, so
     * getHandler stays null and builder uploads are dropped.
     */
    public void setup(Context context, TraceConfig config) {
        this.context = context;
        this.config = config;
        deviceId = config.getDeviceId();
        firstLaunch = true;
        mainHandler = new Handler(Looper.getMainLooper());
        traceEnabled = isTraceSwitchOn();
        if (!traceEnabled){
            initFinished.set(true);
            traceEnabled = false;
            return;
        }
        config.setTraceEnabled(config.getCallback().isEnabled());
        traceEnabled = config.isTraceEnabled();
        if (!traceEnabled) {
            initFinished.set(true);
            return;
        }
        init(context);
    }

    /**
     * Builds the handler before anything else, because loadConfig's background task and the
     * message sent for cache clearing both post to it.
     */
    protected void init(Context context) {
        LogUtil.logDebug("XMTraceApi", "init start");
        HandlerThread handlerThread = new HandlerThread("xm_trace_event_thread");
        //主要用于事件处理，防止阻塞主线程，因此优先级调到最高
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new TraceHandler(handlerThread.getLooper());

        //1、控制埋点数据缓存长度
        applyBatchThreshold(config);
        //2、注册app生命周期
        registerLifecycle();
        //3、加载本地配置文件
        loadConfig();
        //4、检查更新配置文件
        requestOsConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE, config.getAppVersion(), null));

        // Screen values are set up before tracing is marked enabled and before the clock is
        // initialised.
        PluginAgent.initScreenValue(context);

        traceEnabled = true;
        // traceEnabled is forced true here even when init is reached through setTraceEnabled.
        TraceClock.init();
        //5、注册网络状态广播接收器
        registerNetworkReceiver();
        //6、初始化埋点数据
        if (!config.isRealtimeUpload()) {
            clearDbCache = TraceConfig.getPrefBoolean(context, "clear_db_cache", false);
            if (!clearDbCache) {
                handler.sendMessage(handler.obtainMessage(51));
            }
        } else {
            TraceConfig.setPrefBoolean(context, "clear_db_cache", false);
        }

        //标记初始化完成
        initFinished.set(true);


        LogUtil.logDebug("XMTraceApi", "init finish");
    }



    /**
     * Returns the callback's debug flag, which setup treats as the master switch.
     */
    private boolean isTraceSwitchOn() {
        return config.getCallback().isDebug();
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Does nothing before setup, since config is still null then.
     */
    public void reportParamError(Map<String, Object> info) {
        if (config != null) {
            config.getCallback().sendTrace("trace", "paramErr", info);
        }
    }

    public interface ResultCallback {
        /**
         * 结果回调
         * @param code 结果码
         * @param param 附加参数
         */
        void onResult(int code, Object... param);
    }

    /**
     * Builds one manual event and queues it on the trace handler as message 5. The static
     * pageRecords and currentPage are shared by all builders and hold the page-view state used for
     * prevPage and durationTime.
     */
    public static class TraceBuilder {
        private int metaId;
        private String serviceId;
        private Map<String, String> params = new HashMap<>();
        private String pageName;

        /**
         * Open page views keyed by page name; pageview adds an entry and pageExit removes it to
         * compute the time spent.
         */
        private static ConcurrentMap<String, PageRecord> pageRecords = new ConcurrentHashMap<>();
        private static PageRecord currentPage;

        // 是否立即上传
        private boolean uploadAtOnceFlag = false;
        private List<ConfigModel.GRes> resources;

        public TraceBuilder() {
            this(-1, null);
        }

        public TraceBuilder(int metaId, String serviceId) {
            this.metaId = metaId;
            this.serviceId = serviceId;
        }

        /**
         * 获取上一个点击事件触发的视图
         */
        public static String getSrcModule() {
            return Event.getSrcModuleStr();
        }

        /**
         * Prefers the last page recorded by a pageview upload and falls back to the page tracked
         * by Event.
         */
        private String getCurrentPageName() {
            if (currentPage != null){
                return currentPage.pageName;
            }
            return Event.getCurrPageStr();
        }

        /**
         * Also pushes the page name into Event as the external previous page; returns an empty
         * string before any pageview has been uploaded.
         */
        private String getPrevPageName() {
            if (currentPage != null) {
                Event.setExternalPrePageStr(currentPage.pageName);
                return currentPage.pageName;
            }
            return "";
        }

        public TraceBuilder setMetaId(int metaId) {
            this.metaId = metaId;
            return this;
        }

        public TraceBuilder pageView(int metaId, String pageName) {
            return pageView(metaId, pageName, null);
        }

        /**
         * Sets the current page in Event immediately, before upload runs; the page record and
         * prevPage are only handled in upload.
         */
        public TraceBuilder pageView(int metaId, String pageName, Map<String, String> params) {
            serviceId = "pageview";
            this.metaId = metaId;
            this.pageName = pageName;
            this.params.put("currPage", pageName);
            if (params != null) {
                this.params.putAll(params);
            }
            Event.setExternalCurrPage(pageName);
            return this;
        }


        public TraceBuilder clickButton(int metaId, Map<String, String> params){
            serviceId = "clickButton";
            this.metaId = metaId;
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public TraceBuilder clickButton(int metaId) {
            return clickButton(metaId, null);
        }


        public TraceBuilder click(int metaId) {
            return click(metaId, null, null);
        }

        /**
         * A non-null srcModule becomes currModule and is also saved as the shared source module,
         * which a later pageview reads back as prevModule.
         */
        public TraceBuilder click(int metaId, String srcModule, Map<String, String> params) {
            serviceId = "click";
            this.metaId = metaId;

            if (params != null) {
                this.params.putAll(params);
            }

            if (srcModule != null) {
                this.params.put("currModule", srcModule);
                Event.setSrcModuleStr(srcModule);
            }
            return this;
        }

        public TraceBuilder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public TraceBuilder putParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * Code 6 marks a fresh start and code 7 a return from the background, giving fromBack 0 or
         * 1; other codes add no fromBack, and in upload only code 6 forces upload at once.
         */
        public TraceBuilder startUp(int startCode){
            serviceId = "startUp";
            this.metaId = 1050;
            this.startUpMode = startCode;
            if (startCode == 6) {
                this.params.put("fromBack", "0");
            } else if (startCode == 7) {
                this.params.put("fromBack", "1");
            }

            return this;
        }

        /**
         * Defaults to 6, so a startUp built without calling startUp(int) would still count as a
         * fresh start.
         */
        private int startUpMode = 6;

        @Deprecated
        public TraceBuilder pageExit(int metaId, String pageName) {
            return pageExit(metaId, pageName, null);
        }

        @Deprecated
        public TraceBuilder pageExit(int metaId, String pageName, Map<String, String> params) {
            serviceId = "pageExit";
            this.metaId = metaId;
            this.pageName = pageName;
            this.params.put("currPage", pageName);
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Validates, fills page fields and queues the event. An empty serviceId or a metaId of 0
         * or less throws in debuggable builds and is silently dropped otherwise.
         */
        public void upload() {
            if (TextUtils.isEmpty(serviceId)) {
                if (AppUtil.isDebuggable(XmTraceManager.getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 serviceId 不能为空！");
                }
                return;
            }
            if (metaId <= 0) {
                if (AppUtil.isDebuggable(XmTraceManager.getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 metaId 不能是小于等于0 的数字！");
                }
                return;
            }

            // prevPage is read before currentPage is replaced, so it names the page shown before
            // this one.
            if ("pageview".equals(serviceId)) {
                params.put("pageShowNum", "1");
                final String src = getSrcModule();
                if (src != null) {
                    params.put("prevModule", src);
                }
                params.put("prevPage", getPrevPageName());
                PageRecord pageRecord = new PageRecord(pageName, SystemClock.elapsedRealtime());
                pageRecords.put(pageName, pageRecord);
                currentPage = pageRecord;
            } else if ("pageExit".equals(serviceId)) {
                if (TextUtils.isEmpty(pageName)) {
                    pageName = getCurrentPageName();
                }
                // Nothing is sent when no page name can be found at all.
                if (pageName == null) {
                    return;
                }
                PageRecord pageRecord = pageRecords.remove(pageName);
                if (pageRecord != null) {
                    long durationTime = (long) Math.ceil(((double) (SystemClock.elapsedRealtime() - pageRecord.startTime)) / 1000);
                    params.put("durationTime", durationTime + "");
                } else {
                    params.put("durationTime", 0 + "");
                }

            }
            // Any event without a currPage gets the current page name.
            if (TextUtils.isEmpty(params.get("currPage"))) {
                params.put("currPage", getCurrentPageName());
            }
            final UploadEvent event = new UploadEvent(serviceId, TraceClock.currentTimeMillis(),
                    0, metaId, params, true, sBootTime, resources, PluginAgent.getSeq(), 0);


            // Events are discarded when tracing is inactive or setup never created the handler.
            if (XmTraceManager.getInstance() != null && XmTraceManager.getInstance().isTraceActive()) {
                if (XmTraceManager.getInstance().getHandler() == null) {
                    return;
                }
                if ("startUp".equals(event.serviceId)){
                    if (this.startUpMode == 6) {
                        event.setUploadAtOnce(true);
                    }

                }
                if (uploadAtOnceFlag) {
                    event.setUploadAtOnce(true);
                }
                XmTraceManager.getInstance().getHandler().sendMessage(
                        XmTraceManager.getInstance().getHandler().obtainMessage(5, event));
            }
        }

    }


    public Event removePageEvent(String key) {
        return pendingPageEvents.remove(key);
    }



    /**
     * When connectivity returns and version checks or downloads have failed before, a new version
     * check runs at once instead of waiting for the retry timer.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                return;
            }
            if (AppUtil.isNetworkAvailable(context)) {
                if (ConfigRetryScheduler.getInstance().getFailCount() > 0) {
                    requestOsConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE, config.getAppVersion(), null));
                }
            }
        }
    }

    /**
     * The receiver is never unregistered, so it lives as long as the context.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        context.registerReceiver(receiver, filter);
    }

    public Context getContext() {
        return context;
    }

    public TraceHandler getHandler() {
        return handler;
    }

    public BundleListener getBundleListener() {
        return bundleListener;
    }


    /**
     * Runs on the single trace thread, so every message here is handled one at a time and in the
     * order it was posted.
     */
    class TraceHandler extends Handler {

        TraceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // configReady turns true even when nothing was loaded, so a missing local file
                // does not block events forever; handleEvent still buffers them until configModel
                // exists.
                case 1:
                    // 本地配置文件读取完毕
                    if (!(msg.obj instanceof ConfigDataModel)) {
                        configReady = true;
                        return;
                    }
                    ConfigDataModel configModel = ((ConfigDataModel) msg.obj).initLogicPages();
                    // Replayed events are posted as new messages and run after this one, by which
                    // time configReady is already true.
                    onConfigLoaded(configModel);
                    configReady = true;
                    break;
                // Unlike message 1, a config delivered here does not change configReady.
                case 2:
                    if (!(msg.obj instanceof ConfigDataModel)) {
                        return;
                    }
                    onConfigLoaded(((ConfigDataModel) msg.obj).initLogicPages());
                    break;
                case 4:
                    // 创建埋点数据
                    if (!(msg.obj instanceof Event)) {
                        return;
                    }
                    Event event = (Event) msg.obj;
                    handleEvent(event);
                    break;
                case 5:
                    if (!(msg.obj instanceof UploadEvent)) {
                        return;
                    }
                    UploadEvent uploadEvent = (UploadEvent) msg.obj;
                    dispatchUploadEvent(uploadEvent);
                    break;
                case 8:
                    // 前后台切换时检查是否需要上传
                    if (msg.arg1 == 9 || TraceClock.currentTimeMillis() - lastUploadTime < 120000L
                            || EventDatabase.getInstance(context).countEvents() <= 0L) {
                        return;
                    }
                    scheduleUpload(false, 0);
                    break;
                case 48: {
                    // 配置文件下载结果
                    if (!(msg.obj instanceof ConfigFileManager.DownloadTask)) {
                        return;
                    }
                    final ConfigFileManager.DownloadTask task = (ConfigFileManager.DownloadTask) msg.obj;
                    // Status 0 means success: the main config is saved as the local one, while a
                    // polling download updates the RN version, and any pending retry and the fail
                    // count are cleared.
                    if (task.status == 0) {
                        if (!task.isPolling) {
                            config.setLocalConfig(task.versionInfo);
                            config.saveLocalConfig(getContext(), task.versionInfo);
                        } else {
                            RnConfigManager.getInstance().updateConfigVersion(task.versionInfo);
                        }
                        ConfigRetryScheduler.getInstance().cancelRetry();
                        return;
                    }
                    // Failed polling downloads are not retried here; only failures of the main
                    // config raise the fail count and schedule a download retry.
                    if (!task.isPolling) {
                        ConfigRetryScheduler.getInstance().increaseFailCount();
                        // 2：重试下载配置文件
                        ConfigRetryScheduler.getInstance().scheduleRetry(2);
                    }
                    // Only failures reach this report, since success returns above.
                    Map<String, Object> params = new HashMap<>();
                    params.put("os", task.versionInfo.getBundle());
                    params.put("result", task.status + "");
                    params.put("version", task.versionInfo.bundleVersion);
                    params.put("errMsg", task.errorMessage);
                    config.getCallback().sendTrace("download", "traceConfig", params);
                    break;
                }
                case 49: {
                    // 配置文件版本检查结果
                    Object[] objArray = (Object[]) msg.obj;
                    if (objArray.length != 3) {
                        return;
                    }
                    boolean result = (Boolean) objArray[0];
                    ConfigInfo.OsInfo osInfo = (ConfigInfo.OsInfo) objArray[1];
                    ConfigInfo.VersionInfos info = null;
                    if (result && objArray[2] != null) {
                        info = (ConfigInfo.VersionInfos) objArray[2];
                    }
                    // Only a failed native check raises the fail count and schedules a new version
                    // check; a failed RN check only falls through to the null data return.
                    if (!result && osInfo.type == ConfigInfo.TYPE_NATIVE) {
                        ConfigRetryScheduler.getInstance().increaseFailCount();
                        // 1：重试版本检查
                        ConfigRetryScheduler.getInstance().scheduleRetry(1);
                    }
                    if (info == null || info.data == null) {
                        return;
                    }
                    /**
                     * 获取最新配置文件信息
                     */
                    ConfigRetryScheduler.getInstance().cancelRetry();
                    // A native entry sets retryState slot 1 to 2, which lets loadConfig download
                    // the config itself if the local file turns out empty; RN entries go to
                    // RnConfigManager by bundle.
                    for (ConfigInfo.VersionInfo item : info.data) {
                        if (item.type == ConfigInfo.TYPE_NATIVE) {
                            retryState.set(1, 2);
                            if (!TextUtils.isEmpty(item.versionValue) && needsConfigUpdate(item)) {
                                downloadConfig(item);
                            }
                        } else if (item.type == ConfigInfo.TYPE_RN) {
                            RnConfigManager.getInstance().updateBundleConfig(item.getBundle(), item);
                        }
                    }
                    RnConfigManager.getInstance().markReady();
                    break;
                }
                case 50:
                    scheduleUpload(false, 0);
                    break;
                // Sent by init at most once per run, when the database still holds rows from
                // earlier runs.
                case 51:
                    try{
                        clearCache();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 52:
                    if (!(msg.obj instanceof Event)) {
                        return;
                    }
                    Event pageEvent = (Event) msg.obj;
                    try {
                        uploadPageEvent(pageEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Synchronized so the id checks against lastDeletedId and the database insert for one event
     * are not interleaved with another. Non-realtime mode hands events to the callback and never
     * stores them; realtime mode stores first and then decides whether to upload now.
     */
    private synchronized void dispatchUploadEvent(UploadEvent uploadEvent) {
        String json = gson.toJson(uploadEvent);

        if (forceRemote) {
            sendHandler.sendMessage(sendHandler.obtainMessage(3, json));
            return;
        }

        if (debugUploadEnabled) {
            enqueueDebugUpload(uploadEvent);
        }
        if (uploadListenerEnabled && uploadListener != null) {
            uploadListener.onUpload(uploadEvent);
        }
        if (!config.isRealtimeUpload()) {
            config.getCallback().reportEvent("vtTrack", uploadEvent.serviceId, json);
            return;
        }

        // While the config is missing, only the first 10 events are pushed out at once, so early
        // events are not held back but the device does not post one request per event.
        if (config.isConfigMissing() && uploadAtOnceCount < 10) {
            uploadAtOnceCount++;
            uploadEvent.setUploadAtOnce(true);
        }
        // 保存数据
        EventDatabase database = EventDatabase.getInstance(context);
        long id = database.insertEvent(json);

        // When the throttle refuses, the event stays in the database for a later batch.
        if (!TraceThrottle.getInstance().isAllowed()) {
            return;
        }
        // A failed insert is reported and the event is posted directly with id 0, which
        // CachedReportTask never deletes.
        if (id < 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("step", "save_fail");
            params.put("viewId", "" + uploadEvent.getDataId());
            params.put("time", TraceClock.currentTimeMillis() + "");
            config.getCallback().sendTrace("clickEvent", "click", params);
            reportEvent(0, json);
        }
        // Once a batch has been deleted, the gap between row ids stands for the number of events
        // waiting. For example, lastDeletedId 100, id 130 and batch threshold 30 trigger an upload
        // limited to 30 events. Before any delete, countEvents() is used instead.
        if (id >= 0 && lastDeletedId > 0) {
            if (id - lastDeletedId >= config.getBatchThreshold()) {
                scheduleUpload(true, (int) (id - lastDeletedId) );
                return;
            }
            if (!uploadEvent.isUploadAtOnce()) {
                return;
            }
        } else {
            long count = database.countEvents();
            if (count >= config.getBatchThreshold()) {
                scheduleUpload(true,(int) count);
                return;
            }
            if (!uploadEvent.isUploadAtOnce()) {
                return;
            }
        }

        // Posts this single event now; its row is deleted once the server answers.
        reportEvent(id, json);
    }

    /**
     * Saves the switch as a preference, and turning it on runs the whole of init again.
     */
    private void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
        TraceConfig.setAutoTraceSwitch(context, enabled);
        if (enabled) {
            init(context);
        }

    }



    /**
     * A missing "enable" field counts as enabled, and a missing "sampling" block counts as in
     * sample. Tracing stays on only when both hold. The sample range is keyed by the hash of
     * deviceId, or 0 when it is null.
     */
    private void handleUploadResponse(String response) {
        LogUtil.logDebug("XMTraceApi", "上传数据回调： " + response);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jobObject = new JSONObject(response);
            Boolean enabled = null;
            if (jobObject.has("enable")) {
                enabled = jobObject.optBoolean("enable");
            }
            SampleTraceData sampleInfo = null;
            if (jobObject.has("sampling")) {
                JSONObject sampling = jobObject.optJSONObject("sampling");
                sampleInfo = new SampleTraceData(sampling, deviceId == null ? 0 : deviceId.hashCode());
            }
            // Tracing is turned on or off only when the local state differs from the reply, and
            // the change is applied on the main thread through postTraceEnabled.
            boolean inSample = sampleInfo == null ? true : sampleInfo.inSamplingRange;
            enabled = enabled == null ? true : enabled;
            if (enabled == true && inSample == true) {
                //需要埋点
                if (traceEnabled == false || config.isTraceEnabled() == false) {
                    config.setTraceEnabled(true);
                    postTraceEnabled(true);
                }
                traceEnabled = true;
            } else if (enabled == false || inSample == false) {
                //不需要埋点
                if (traceEnabled == true && config.isTraceEnabled() == true) {
                    config.setTraceEnabled(false);
                    postTraceEnabled(false);
                }
                traceEnabled = enabled;
            }

            // optInt returns 0 when pushSize is missing, and that value becomes the batch
            // threshold as given.
            String version = jobObject.optString("configVersion");
            int pushSize = jobObject.optInt("pushSize");
            config.setBatchThreshold(pushSize);
            // The configVersion and cid in each reply act as a version check, and a new version
            // starts a download.
            int cid = jobObject.optInt("cid");
            ConfigInfo.VersionInfo info = new ConfigInfo.VersionInfo(null, version, cid);
            if (needsConfigUpdate(info)) {
                downloadConfig(info);
            }

            // Buffered events are discarded once tracing is no longer active.
            if (!isTraceActive()) {
                clearPendingEvents();
            }


        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posted to the main thread, because enabling calls init again, which creates handlers and
     * registers receivers.
     */
    private void postTraceEnabled(final boolean enabled) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setTraceEnabled(enabled);
            }
        });
    }

    public TraceConfig getConfig() {
        return config;
    }

    public interface UploadListener {
        void onUpload(UploadEvent uploadEvent);
    }

    public interface BundleListener {
        void onBundleResult(String bundle, String bundleVersion, String config, int cid);
    }

    boolean isTraceActive() {
        // && binds tighter than ||, so forceRemote alone makes this true even when config is null.
        return traceEnabled  && config!= null && config.isTraceEnabled() || forceRemote;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadConfig() {
        configReady = false;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ConfigDataModel configDataModel = ConfigFileManager.loadLocalConfig(config, context);
                // Counts this load, so needsConfigUpdate can tell that exactly one local load has
                // happened.
                retryState.addAndGet(0, 1);
                if (getHandler() == null) {
                    return null;
                }
                // When a version check has already seen a native entry and the local file gave
                // nothing, the active config is downloaded right away.
                if (retryState.get(1) == 2) {
                    if (configDataModel == null) {
                        downloadConfig(config.getActiveConfig());
                    }
                }
                getHandler().sendMessage(getHandler().obtainMessage(1, configDataModel));
                return null;
            }
        };
        task.execute();
    }


    /**
     * 先将数据库中缓存的事件交给回调上报，再清空数据库
     */
    private void clearCache() {
        // Drains the rows to the callback before clearing the table, then records in preferences
        // that the drain is done.
        EventDatabase database = EventDatabase.getInstance(context);
        uploadCachedBatch(database);
        database.clearEvents();
        TraceConfig.setPrefBoolean(context, "clear_db_cache", true);
    }

    /**
     * 每次取200条缓存事件交给回调上报并删除，超过200条时继续处理剩余数据
     *
     * @param database
     */
    private void uploadCachedBatch(EventDatabase database) {
        // Example with 450 rows: 200 are reported and deleted, then 200 more, then 50, and the
        // recursion stops because 50 is below 200. A failed delete stops it early.
        List<String> waitingEvents = database.fetchNewestEvents(200);
        int size = waitingEvents.size();
        if (size <= 0) {
            return;
        }
        // Each row's serviceId is read back from its stored JSON so it can be passed to the
        // callback with the raw text.
        Gson gson = new Gson();
        //遍历存值
        for (String waitingEvent : waitingEvents) {
            UploadEvent uploadEvent = gson.fromJson(waitingEvent, UploadEvent.class);
            config.getCallback().reportEvent("vtTrack", uploadEvent.serviceId, waitingEvent);
        }
        waitingEvents.clear();
        boolean deleted = database.deleteLatestEvents(size);
        if (!deleted) {
            return;
        }
        if (size >= 200) {
            uploadCachedBatch(database);
        }
    }

    /**
     * 回调给出的数量不小于30时，用作批量上传的阈值
     *
     * @param traceConfig
     */
    private void applyBatchThreshold(TraceConfig traceConfig) {
        if (traceConfig == null) {
            return;
        }
        // Values below 30 are ignored and the config's own threshold stays.
        int batchThreshold = traceConfig.getCallback().getBatchThreshold();
        if (batchThreshold < 30) {
            return;
        }
        traceConfig.setBatchThreshold(batchThreshold);
    }

    /**
     * Synchronized with addPendingEvent so no event can be added while the buffer is being
     * replayed and cleared. If tracing stops in the middle, it returns early and leaves the buffer
     * as it is.
     */
    public synchronized void onConfigLoaded(ConfigDataModel model) {
        configModel = model;
        if (pendingEvents != null && pendingEvents.size() > 0) {
            for (Event event : pendingEvents) {
                if (!isTraceActive() || getHandler() == null) {
                    return;
                }
                getHandler().sendMessage(handler.obtainMessage(4, event));
            }
            pendingEvents.clear();
        }
        // Code 3 tells a registered listener that a config is now in use.
        if (configCallback != null) {
            configCallback.onResult(3);
        }
    }


    /**
     * Creates the buffer on first use; the 151st and later events are dropped until onConfigLoaded
     * clears it.
     */
    private synchronized void addPendingEvent(Event event) {
        if (pendingEvents == null) {
            pendingEvents = new CopyOnWriteArrayList<>();
        }
        if (pendingEvents.size() >= 150) {
            return;
        }
        pendingEvents.add(event);
    }

    /**
     * 请求config文件是否需要更新
     */
    @SuppressLint("StaticFieldLeak")
    private void requestOsConfig(ConfigInfo.OsInfo ... osInfos) {
        if (osInfos == null || osInfos.length <= 0) {
            ConfigRetryScheduler.getInstance().increaseFailCount();
            return;
        }
        ConfigFileManager.requestVersionCheck(config.getAppVersion(), config.getDeviceId(), config.getCdnUrl(), Arrays.asList(osInfos));
    }

    /**
     * A version different from the active one is stored as the override and needs a download. An
     * equal version still needs one when only one local load has happened and no config model
     * exists, meaning the file on disk was missing or unusable.
     */
    private synchronized boolean needsConfigUpdate(ConfigInfo.VersionInfo versionInfo) {
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.versionValue)) {
            return false;
        }
        if (!versionInfo.equals(config.getActiveConfig())) {
            config.setOverrideConfig(versionInfo);
            return true;
        }
        return retryState.get(0) == 1 && configModel == null;
    }

    /**
     * 在主线程发起配置文件下载任务
     */
    private void downloadConfig(final ConfigInfo.VersionInfo versionInfo) {
        LogUtil.logDebug("XmTraceApi","下载配置文件开始 ----------");
        if (!AppUtil.isNetworkAvailable(context)) {
            ConfigRetryScheduler.getInstance().increaseFailCount();
            return;
        }
        if (mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String url = config.getConfigFileUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The bundle is set to "mainApp" on the caller's VersionInfo itself before the
                    // download task is built with isPolling false.
                    versionInfo.setBundle("mainApp");
                    ConfigFileManager.DownloadTask task = new ConfigFileManager.DownloadTask(versionInfo, url, config.getTraceFileName(), false);
                    ConfigFileManager.scheduleDownload(task);
                }
            });
        }

    }

    /**
     * Events arriving before the config is ready are buffered instead of dropped; any error while
     * building is caught so one bad event cannot stop the trace thread.
     */
    private void handleEvent(Event event) {
        if (configModel == null || !configReady) {
            addPendingEvent(event);
            LogUtil.logWarn("XmTraceApi", "配置文件还未就绪-----viewId：" + event.getViewId());
            return;
        }
        try {

            buildUploadEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses how to match the event from its type: 0 view events, 1 page exposure, 2 scroll, 3
     * dialog trace, 4 dialog exposure. Only a match with a name produces an UploadEvent, which
     * goes to dispatchUploadEvent.
     */
    private synchronized void buildUploadEvent(Event event) {
        // Tags the event with the cid of the config in use before it is matched.
        event.setCid(config.getConfigCid());
        UploadEvent uploadEvent = null;
        if (event.getEventType() == 0) {
            event.findViewTraceConfigAndPackData(configModel);
            // With a logTag, a view event sends a "find_null" report when no config matched and a
            // "realEvent" report when one did.
            if (event.logTag != null && event.trackEvent == null) {
                Map<String, Object> params = new HashMap<>();
                for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                params.put("step", "find_null " + config.getActiveConfig());
                params.put("viewId", event.getViewId());
                params.put("time", TraceClock.currentTimeMillis() + "");
                config.getCallback().sendTrace("clickEvent", "click", params);
            }
            if (event.trackEvent == null) {
                return;
            }

            uploadEvent = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId,
                    event.trackEvent.metaId, event.getProperties(), false, sBootTime, event.greses, event.getSeq(), event.getCid());
            if (event.logTag != null) {
                Map<String, Object> params = new HashMap<>();
                for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                params.put("step", "realEvent");
                params.put("viewId", event.getViewId());
                params.put("time", TraceClock.currentTimeMillis() + "");
                config.getCallback().sendTrace("clickEvent", "click", params);
            }


        } else if (event.getEventType() == 1) {
            // A shown page whose provider has no data yet waits in pendingPageEvents and the page
            // timer is started, but matching below goes on anyway.
            if (event.exposureEvent.isShowPage()) {
                AutoTraceHelper.IDataProvider fragment = event.getDataProvider();
                if (fragment != null && event.getPageAppendData() == null &&  event.exposureEvent.isShowPage()) {
                    Object pageAppendData = fragment.getData();
                    if (pageAppendData != null) {
                        event.setPageAppendData(pageAppendData);
                    } else {
                        cachePageEvent(event);
                        startPageTimer();
                    }
                }
            } else {
                // Any other exposure first sends a page event still waiting under the same page
                // key, using whatever data its provider has by now.
                Event pageEvent = removePageEvent(event.getPageObjStringValue());
                if (pageEvent != null) {
                    AutoTraceHelper.IDataProvider fragment = pageEvent.getDataProvider();
                    if (fragment != null && pageEvent.getPageAppendData() == null) {
                        Object object = fragment.getData();
                        if (object != null) {
                            pageEvent.setPageAppendData(object);
                        }
                    }
                    uploadPageEvent(pageEvent);
                }
            }
            event.findPageEventConfigAndParseValue(configModel);
            if (event.isInvalid()) {
                return;
            }

            // Events that must wait for more data are not uploaded here.
            if (event.exposureEvent.isNeedWaiting()) {
                return;
            }
            if (event.exposureEvent == null || event.exposureEvent.name == null) {
                return;
            }

            // A page with no attributes to fill is uploaded now, so its waiting copy is removed
            // and the timer cannot send it a second time.
            if ((event.exposureEvent.attrs == null || event.exposureEvent.attrs.size() <= 0)
                    && event.getDataProvider() != null){
                removePageEvent(event.getPageObjStringValue());
            }


            uploadEvent = new UploadEvent(event.exposureEvent.name, event.getClientTime(), event.exposureEvent.dataId,
                    event.exposureEvent.metaId, event.getProperties(), false, sBootTime, event.greses, event.getSeq(), event.getCid());

        } else if (event.getEventType() == 2){
            event.findAndParseScrollEvent(configModel);
            if (event.trackEvent != null) {
                uploadEvent = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId,
                        event.trackEvent.metaId, event.getProperties(), false, sBootTime, event.greses, event.getSeq(), event.getCid());
            }

        } else if (event.getEventType() == 3){
            event.findAndParseDialogTraceEvent(configModel);
            if (event.trackEvent != null) {
                uploadEvent = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId,
                        event.trackEvent.metaId, event.getProperties(), false, sBootTime, event.greses, event.getSeq(), event.getCid());
            }
        } else if (event.getEventType() == 4){
            event.findAndParseDialogViewEvent(configModel);
            if (event.dialogExposure != null) {
                uploadEvent = new UploadEvent(event.dialogExposure.name, event.getClientTime(), event.dialogExposure.dataId,
                        event.dialogExposure.metaId, event.getProperties(), false, sBootTime, event.greses, event.getSeq(), event.getCid());
            }
        }

        if (uploadEvent != null) {
            dispatchUploadEvent(uploadEvent);
        }

    }

    /**
     * Sends nothing when no page config matches the event or the match has no name.
     */
    private void uploadPageEvent(Event pageEvent){

        ConfigModel.ExposureEvent exposureEvent = pageEvent.findPageConfig(configModel);
        if (exposureEvent != null) {
            pageEvent.parseWaitingPageEvent(exposureEvent);

            String name = pageEvent.exposureEvent.name;
            if (name == null) {
                return;
            }
            final UploadEvent uploadEvent = new UploadEvent(name, pageEvent.getClientTime(), pageEvent.exposureEvent.dataId,
                    pageEvent.exposureEvent.metaId, pageEvent.getProperties(), false, sBootTime, pageEvent.greses, pageEvent.getSeq(), pageEvent.getCid());

            dispatchUploadEvent(uploadEvent);
        }

    }

    private void cachePageEvent(Event event) {
        if (event == null) {
            return;
        }
        // A second event for the same page key replaces the first one.
        pendingPageEvents.put(event.getPageObjStringValue(), event);
    }

    private void sendPageEventToHandler(Event event) {
        if (getHandler() == null) {
            return;
        }
        getHandler().sendMessage(getHandler().obtainMessage(52, event));
    }

    /**
     * Starts at most one timer: first run after 1.5 s, then every 3.5 s, and it cancels itself
     * once the map is empty. A later cachePageEvent then starts a new one.
     */
    private void startPageTimer(){
        if (pageTimer == null) {
            pageTimer = new Timer();
            pageTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    flushPendingPages();
                    if (pendingPageEvents.size() == 0) {
                        pageTimer.cancel();
                        pageTimer = null;
                    }
                }
            }, 1500L, 3500L);
        }
    }

    /**
     * Runs on the timer thread and only hands ready events to the trace thread as message 52.
     * Events whose provider still returns null stay for the next run; events without a provider go
     * at once.
     */
    private void flushPendingPages() {
        if (pendingPageEvents.size() == 0) {
            return;
        }
        for (Map.Entry<String, Event> entry: pendingPageEvents.entrySet()) {
            Event event = entry.getValue();
            AutoTraceHelper.IDataProvider fragment = event.getDataProvider();
            if (fragment != null) {
                Object pageAppendData = fragment.getData();
                if (pageAppendData == null) {
                    continue;
                }
                event.setPageAppendData(pageAppendData);
            }
            sendPageEventToHandler(event);
            removePageEvent(entry.getKey());

        }

    }


    /**
     * Debug copies go through the same single-worker executor as the real uploads, so they keep
     * the same order.
     */
    private void enqueueDebugUpload(UploadEvent uploadEvent) {
        ensureExecutor();
        uploadExecutor.execute(new SingleUploadTask(uploadEvent));
    }

    private void reportEvent(long id, String event) {
        ensureExecutor();
        uploadExecutor.execute(new CachedReportTask(id, event));
    }

    /**
     * Does nothing offline or when one task is already waiting in the queue, so at most one batch
     * upload waits behind the one running.
     */
    private void scheduleUpload(boolean uploadAtOnce, int number) {
        ensureExecutor();
        if (!AppUtil.isNetworkAvailable(context)) {
            return;
        }
        BlockingQueue<Runnable> queue = uploadExecutor.getQueue();
        if (queue != null && queue.size() >= 1) {
            return;
        }
        uploadExecutor.execute(new EventUploadTask(uploadAtOnce, number));
    }

    /**
     * Double-checked creation under executorLock. With core size 0, max size 1 and an unbounded
     * queue, tasks queue up and are run one at a time by a single worker that exits when idle.
     */
    private void ensureExecutor() {

        if (uploadExecutor == null) {
            synchronized (executorLock) {
                if (uploadExecutor == null) {

                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    uploadExecutor = new ThreadPoolExecutor(0, 1,
                            0L, TimeUnit.MILLISECONDS,
                            queue, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "上传埋点数据线程");
                        }
                    });
                }
            }
        }
    }

    private void clearPendingEvents() {
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
    }

    /**
     * The listener turns every return to the foreground into a startUp event and every move to the
     * background into a "background" event with the time spent in the foreground.
     */
    private void registerLifecycle() {
        AppLifecycle.register(context);
        foregroundStartTime = TraceClock.currentTimeMillis();
        AppLifecycle.addListener(context, new AppLifecycle.LifecycleListener() {
            @Override
            public void onForeground() {
                foregroundStartTime = TraceClock.currentTimeMillis();
                LogUtil.logDebug("XMTraceApi","应用进入前台------" );
                boolean activityExcluded = AppUtil.isActivityExcluded(AppLifecycle.getCurrentActivity());
                TraceBuilder traceBuilder;
                int code;
                // Only the first foreground after setup counts as a fresh start, code 6, which is
                // uploaded at once; later ones use code 7.
                if (firstLaunch) {
                    firstLaunch = false;
                    code = 6;
                } else {
                    code = 7;
                }
                traceBuilder = new TraceBuilder();
                traceBuilder.startUp(code);
                // An activity that AppUtil marks as excluded adds isLockExposed to the startUp
                // event.
                if (activityExcluded) {
                     traceBuilder.putParam("isLockExposed", "true").upload();
                } else {
                     traceBuilder.upload();
                }
                screenState = null;

                if (isTraceActive()) {
                    if(getHandler() != null) {
                        getHandler().sendMessage(handler.obtainMessage(8, 9, 0));
                    }
                }
            }

            @Override
            public void onBackground() {
                // arg1 16 lets message 8 consider an upload; the foreground path sends 9, which it
                // ignores.
                if (isTraceActive()) {
                    if(getHandler() != null){
                    getHandler().sendMessage(handler.obtainMessage(8, 16, 0));
                    }
                }
                boolean isScreenOn = isScreenOn();
                if (isScreenOn){
                    screenState = "background";
                }else{
                    screenState = "lockScreen";
                }
                // The value reported here, under metaId 10548, is the time spent in the
                // foreground, rounded up to seconds: 61001 ms gives 62.
                long time = TraceClock.currentTimeMillis();
                long foregroundDuration = time - foregroundStartTime;
                foregroundStartTime = 0;
                // A zero foregroundStartTime would make the duration the full clock value, while a
                // duration of 0 or less sends nothing.
                if (foregroundDuration > 0) {
                    long durationTime = (long) Math.ceil(foregroundDuration / 1000.0);
                    new TraceBuilder()
                            .setMetaId(10548)
                            .setServiceId("background")
                            .putParam("durationTime", durationTime + "")
                            .upload();
                }
                LogUtil.logDebug("XMTraceApi","应用进入后台------" + isScreenOn );
            }
        });
    }

    /**
     * Any failure counts as screen on, so the move is then reported as "background" rather than
     * "lockScreen".
     */
    private boolean isScreenOn() {
        try {
            PowerManager systemService = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
            return systemService.isScreenOn();
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Posts one batch read from the database. batchLimit is the number of waiting rows worked out
     * by dispatchUploadEvent, and it caps the batch only when uploadAtOnce is true.
     */
    private class EventUploadTask implements Runnable {
        boolean uploadAtOnce;
        int batchLimit;

        EventUploadTask(boolean uploadAtOnce, int batchLimit) {
            this.uploadAtOnce = uploadAtOnce;
            this.batchLimit = batchLimit;
        }

        @Override
        public void run() {
            EventDatabase database = EventDatabase.getInstance(context);

            int limit;
            int thresholdLimit;
            // A throttle threshold of 0 is read as unset and replaced with 500.
            if (TraceThrottle.getInstance().getThreshold() == 0){
                TraceThrottle.getInstance().setThreshold(500);
            }
            // Example: throttle 500, batch size 100 and batchLimit 30 give a limit of 30. The task
            // gives up when the table now holds fewer rows than the threshold, for example after
            // another upload already took them.
            if (uploadAtOnce && batchLimit > 0){
                if (database.countEvents() < config.getBatchThreshold()){
                    return;
                }
                thresholdLimit = TraceThrottle.getInstance().getThreshold();
                limit = Math.min(thresholdLimit, config.getBatchSize());
                limit = Math.min(limit, batchLimit);
            } else {
                limit = config.getBatchSize();
                thresholdLimit = TraceThrottle.getInstance().getThreshold();
                limit = Math.min(limit, thresholdLimit);
            }
            EventBatch eventBatch = database.fetchBatch(limit);
            if (eventBatch == null || TextUtils.isEmpty(eventBatch.getContent())) {
                return;
            }
            String content = eventBatch.getContent();
            int lastId = eventBatch.getLastId();
            // The body is the Global metadata as JSON, a newline, then the stored event rows, and
            // it is encrypted before posting.
            String data = new Gson().toJson(buildGlobal()) + "\n" + content;
            byte[] payload = CipherUtils.encrypt(data, "YOUR_ENCRYPT_KEY");
            if (payload == null || payload.length == 0) {
                return;
            }
            String response = null;
            try {
                response = NetUtil.postData(payload, config.getCollectorUrl(), config.getCallback());
                lastUploadTime = TraceClock.currentTimeMillis();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rows are deleted up to lastId only when the server returned a body. lastDeletedId
            // then moves forward, and the id-gap check in dispatchUploadEvent restarts from it.
            if (!TextUtils.isEmpty(response)) {
                // 上传成功
                boolean deleted = database.deleteEventsUpTo(lastId);
                if (deleted) {
                    lastDeletedId = lastId;
                }
            }
            // Called even when the post failed; a null or empty response returns at once there.
            handleUploadResponse(response);

        }
    }
    /**
     * Posts one event outside the batch path. Its row is deleted on any non-empty reply, but only
     * for a positive id, so direct posts after a failed insert leave nothing to delete.
     */
    private class CachedReportTask implements Runnable {
        long id;
        String content;

        CachedReportTask(long id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public void run() {
            String data = new Gson().toJson(buildGlobal()) + "\n" + content;
            String response = null;
            byte[] payload = CipherUtils.encrypt(data, "YOUR_ENCRYPT_KEY");
            if (payload == null || payload.length == 0) {
                return;
            }
            try {
                response = NetUtil.postData(payload, config.getCollectorUrl(), config.getCallback());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(response) && id > 0) {
                EventDatabase database = EventDatabase.getInstance(context);
                database.deleteEvent(id);
            }
            handleUploadResponse(response);
        }
    }
    /**
     * Collects the device, network, app and user fields sent ahead of every uploaded payload; the
     * two A/B fields are added only when the callback is set.
     */
    private Global buildGlobal() {
        Global global = new Global();
        String carrierOperator = DeviceInfo.getCarrierOperator(context);
        String networkMode = DeviceInfo.getNetworkMode(context);
        String imei = DeviceInfo.getImei(context);
        String ip = DeviceInfo.getIp(context);
        long currentTime = TraceClock.currentTimeMillis();
        global.setDeviceName("android");
        global.setDeviceType(DeviceInfo.deviceType);
        global.setManufacturer(DeviceInfo.manufacturer);
        global.setOs(DeviceInfo.os);
        global.setMacAddress(DeviceInfo.macAddress);
        global.setVersion(config.getAppVersion());
        global.setDeviceId(getDeviceId());
        global.setChannel(config.getChannel());
        global.setCarrierOperator(carrierOperator);
        global.setNetworkMode(networkMode);
        global.setImei(imei);
        global.setIp(ip);
        global.setWidth(DeviceInfo.getScreenSize(context)[0]);
        global.setHeight(DeviceInfo.getScreenSize(context)[1]);
        global.setLatitude(latitude);
        global.setLongitude(longitude);
        global.setClientSendTime(currentTime);
        global.setUid(config.getCallback().getUid());
        global.setAppId(config.getAppId());
        global.setExt(config.getCallback().getExtraParams());

        if (config.getCallback() != null) {
            /** 客户端分组信息 */
            global.setClientAb(config.getCallback().getClientAb());

            /** 服务器端分组信息 */
            global.setServerAb(config.getCallback().getServerAb());
        }
        return global;
    }

    /**
     * Sends a plain JSON copy of one event to the debug URL, with no encryption or database use.
     */
    private class SingleUploadTask implements Runnable {

        UploadEvent event;

        SingleUploadTask(UploadEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                NetUtil.sendJsonQuietly(config.getDebugUrl(), new Gson().toJson(event), config.getCallback());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Holds the shared fail count and the one pending retry for config version checks and
     * downloads. Only the latest scheduleRetry type is kept, and cancelRetry clears the count as
     * well as the timer.
     */
    static class ConfigRetryScheduler {
        static ConfigRetryScheduler instance = new ConfigRetryScheduler();

        /** 1：重试版本检查，其他：重试下载配置文件 */
        private int retryType = 0;
        private int failCount = 0;
        private Timer retryTimer;

        static ConfigRetryScheduler getInstance() {
            return instance;
        }

        /**
         * Backs off with the fail count: 1 gives 2 minutes, 2 gives 4, 3 gives 8, 4 or more gives
         * 20, and 0 or less means no retry.
         */
        private long getRetryDelay() {
            if (failCount <= 0) {
                return 0;
            } else if (failCount == 1) {
                return 2 * 60 * 1000;
            } else if (failCount == 2) {
                return 4 * 60 * 1000;
            } else if (failCount == 3) {
                return 8 * 60 * 1000;
            }
            return 20 * 60 * 1000;
        }

        public void scheduleRetry(int type) {
            retryType = type;
            if (XmTraceManager.getInstance().getHandler() == null) {
                return;
            }
            // Runs on the trace thread so the delay and the timer swap happen in order with the
            // messages that change the fail count there.
            XmTraceManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    final long delay = getRetryDelay();
                    if (delay == 0) {
                        return;
                    }
                    // A new retry replaces any pending one, so at most one timer is waiting.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // A retry that fires offline does nothing; the connectivity receiver
                            // starts a new check when the network returns and the fail count is
                            // above 0.
                            if (!AppUtil.isNetworkAvailable(XmTraceManager.getInstance().getContext())) {

                                return;
                            }
                            if (retryType == 1) {
                                XmTraceManager.getInstance()
                                        .requestOsConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                                                XmTraceManager.getInstance().getConfig().getAppVersion(), null));
                            } else {
                                XmTraceManager.getInstance().downloadConfig(XmTraceManager.getInstance().getConfig().getActiveConfig());
                            }
                        }
                    }, delay);
                    retryTimer = timer;
                }
            });
        }

        int getFailCount() {
            return failCount;
        }

        void cancelRetry() {
            resetFailCount();
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
        }

        void increaseFailCount() {
            failCount++;
        }

        void resetFailCount() {
            failCount = 0;
        }
    }

}
