/*
 * Loads, version-checks and downloads tracking configuration. loadLocalConfig reads the cached
 * file from TraceConfig.cacheDir, or else the bundled asset, decrypting with TraceConfig.appKey
 * and gunzipping when needed before parsing with Gson. requestVersionCheck posts the OS info list
 * to a server on an AsyncTask and hands the outcome to XmTraceManager's handler as message 49.
 * Download tasks run one at a time on a single-thread executor. Each task writes the raw encrypted
 * bytes to the cache and decodes them the same way. It then records an outcome code in
 * DownloadTask.status, and the task is sent to the handler as message 48.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ximalaya.ting.android.xmtrace.exception.AbortException;
import com.ximalaya.ting.android.xmtrace.exception.ServerException;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.net.AppUtil;
import com.ximalaya.ting.android.xmtrace.net.CipherUtils;
import com.ximalaya.ting.android.xmtrace.net.FileUtils;
import com.ximalaya.ting.android.xmtrace.net.LogUtil;
import com.ximalaya.ting.android.xmtrace.net.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConfigFileManager {
    /**
     * One core and one maximum thread with an unbounded queue, so scheduled downloads run in
     * submission order and never overlap one another.
     */
    private static ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "\u57cb\u70b9\u914d\u7f6e\u6587\u4ef6\u4e0b\u8f7d\u7ebf\u7a0b");
        }
    });

    /**
     * Returns null when neither source yields a string or when any step throws; errors are logged,
     * not rethrown. The asset is tried only when no string came from the cache, so an existing
     * cached file that throws while decoding or parsing also skips the asset.
     */
    public static ConfigDataModel loadLocalConfig(TraceConfig traceConfig, Context context) {
        ConfigDataModel model = null;
        try {
            File file = new File(TraceConfig.cacheDir, traceConfig.getTraceFileName());
            byte[] bytes = null;
            if (file.exists()) {
                bytes = FileUtils.readFile(file);
            }
            String configStr = null;
            if (bytes != null) {
                // The cache holds the download exactly as received (see writeConfigFile), so it
                // must be decrypted before the gzip check.
                bytes = CipherUtils.decrypt(bytes, TraceConfig.appKey);
                // Gzip is detected on the decrypted bytes, so both compressed and plain payloads
                // are accepted.
                if (AppUtil.isGzip(bytes)) {
                    configStr = AppUtil.decompressGzip(bytes, "UTF-8");
                } else {
                    configStr = new String(bytes, "UTF-8");
                }
            }
            // fall back to the config bundled in the assets
            if (configStr == null) {
                // A missing asset makes open throw, which lands in the catch and returns null.
                bytes = FileUtils.readFile(context.getResources().getAssets().open("trace.cfg"));
                if (bytes != null && bytes.length > 0) {
                    bytes = CipherUtils.decrypt(bytes, TraceConfig.appKey);
                    if (AppUtil.isGzip(bytes)) {
                        configStr = AppUtil.decompressGzip(bytes, "UTF-8");
                    } else {
                        configStr = new String(bytes, "UTF-8");
                    }
                }
            }
            if (configStr != null) {
                // Gson returns null for an empty string, so model can still be null here.
                model = new Gson().fromJson(configStr, ConfigDataModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("TraceConfigFileManager", "\u8bfb\u53d6\u672c\u5730\u914d\u7f6e\u6587\u4ef6\u5931\u8d25");
        }
        return model;
    }

    /**
     * A null task is ignored; others queue behind any download already running.
     */
    public static void scheduleDownload(DownloadTask task) {
        if (task == null) {
            return;
        }
        downloadExecutor.execute(new DownloadRunnable(task));
    }

    /**
     * Does nothing for a null or empty list. The whole list goes out in one request, but the
     * outcome is reported against its first element only.
     */
    public static void requestVersionCheck(final String appVersion, final String deviceId, final String baseUrl, final List<ConfigInfo.OsInfo> UBTOsInfo) {
        if (UBTOsInfo == null || UBTOsInfo.size() == 0) {
            return;
        }
        new AsyncTask<List<ConfigInfo.OsInfo>, Void, Boolean>() {
            protected Boolean doInBackground(List<ConfigInfo.OsInfo>... params) {
                // Returning false still runs the failure branch of onPostExecute.
                if (XmTraceManager.getInstance().getConfig() == null) {
                    return false;
                }
                try {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("version", appVersion);
                    jsonObject.addProperty("deviceId", deviceId);
                    // The list is serialised with Gson and reparsed so it nests as a JSON tree,
                    // giving a body like {"version":…,"deviceId":…,"requests":[…]}.
                    jsonObject.add("requests", new JsonParser().parse(new Gson().toJson(params[0])));
                    String api = NetUtil.postJson(baseUrl, jsonObject.toString(), XmTraceManager.getInstance().getConfig().getCallback());
                    ConfigInfo.VersionInfos versionInfos = new Gson().fromJson(api, ConfigInfo.VersionInfos.class);
                    // A null response or missing data counts as failure and is handled in
                    // onPostExecute.
                    if (versionInfos == null || versionInfos.data == null) {
                        return false;
                    }
                    Handler handler = XmTraceManager.getInstance().getHandler();
                    if (handler == null) {
                        return false;
                    }
                    // Success is posted from the background thread as true, the first OsInfo and
                    // the parsed VersionInfos; onPostExecute then does nothing.
                    handler.sendMessage(handler.obtainMessage(49, new Object[]{true, UBTOsInfo.get(0), versionInfos}));
                    return true;
                } catch (IOException e) {
                    // Each failure kind gets a short tag in the trace report: io for I/O, un for
                    // server errors, ot for anything else.
                    reportCheckError(e.getMessage(), "io");
                    return false;
                } catch (ServerException e) {
                    reportCheckError(e.getMessage(), "un");
                    return false;
                } catch (AbortException e) {
                    // Aborts fail without sending a trace report.
                    return false;
                } catch (Exception e) {
                    reportCheckError(e.getMessage(), "ot");
                    return false;
                }
            }

            // Runs on the main thread and acts only on failure, posting false with a null version
            // payload.
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    // Only a request for a single RN entry tells the bundle listener, with a null
                    // config and cid 0.
                    if (UBTOsInfo.size() == 1 && UBTOsInfo.get(0).type == ConfigInfo.TYPE_RN && XmTraceManager.getInstance().getBundleListener() != null) {
                        XmTraceManager.getInstance().getBundleListener().onBundleResult(UBTOsInfo.get(0).bundle, UBTOsInfo.get(0).version, null, 0);
                    }
                    Handler handler = XmTraceManager.getInstance().getHandler();
                    if (handler == null) {
                        return;
                    }
                    handler.sendMessage(handler.obtainMessage(49, new Object[]{result, UBTOsInfo.get(0), null}));
                }
            }
        }.execute(UBTOsInfo);
    }

    /**
     * Overwrites the cache file with the still-encrypted bytes. Errors are printed and swallowed,
     * so the caller goes on decoding its in-memory copy either way.
     */
    private static void writeConfigFile(String fileName, byte[] data) {
        FileOutputStream fos = null;
        try {
            File file = new File(TraceConfig.cacheDir, fileName);
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a "download"/"checkV" trace whose params carry the tag and message.
     */
    private static void reportCheckError(String errorMessage, String errorType) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", errorType);
        params.put("msg", errorMessage);
        XmTraceManager.getInstance().getConfig().getCallback().sendTrace("download", "checkV", params);
    }

    static class DownloadRunnable implements Runnable {
        DownloadTask task;

        DownloadRunnable(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Polling tasks carry a per-bundle VersionInfo; the others fetch the app-wide config.
            if (task.isPolling) {
                downloadPolling(task);
            } else {
                downloadAppConfig(task);
            }
        }
    }

    /**
     * Carries a download's inputs and its result. The same instance is sent to the handler
     * afterwards, so status and errorMessage are read there.
     */
    public static class DownloadTask {
        String url;
        String errorMessage;
        String fileName;
        boolean isPolling;
        ConfigInfo.VersionInfo versionInfo;
        /**
         * Zero means success. The codes set below are 20 for an empty url and 21 for I/O. 22 is
         * JSON syntax, 23 a server error, and 24 null decoded text. 25 covers aborts, other
         * exceptions and a null polling download. 26 is a null model, 27 an unsupported encoding
         * and 28 an oversized payload.
         */
        int status = 0;

        public DownloadTask(ConfigInfo.VersionInfo versionInfo, String url, String fileName, boolean isPolling) {
            this.versionInfo = versionInfo;
            this.url = url;
            this.isPolling = isPolling;
            this.fileName = fileName;
        }
    }

    /**
     * Fetches one bundle's config and gives the decoded text to the bundle listener and
     * RnConfigManager. After the entry checks, the finally block runs on every path, early returns
     * included, so message 48 is always attempted. A nonzero status also sends the listener a null
     * config.
     */
    private static void downloadPolling(DownloadTask task) {
        XmTraceManager instance = XmTraceManager.getInstance();
        if (instance == null || task == null || instance.getConfig() == null) {
            return;
        }
        try {
            LogUtil.logDebug("PollingThread", "download config file url: " + task.url);

            if (TextUtils.isEmpty(task.url)) {
                task.status = 20;
            } else {
                byte[] networkData = NetUtil.downloadBytes(task.url, XmTraceManager.getInstance().getConfig().getCallback());
                if (networkData == null) {
                    task.status = 25;
                    return;
                } else if (networkData.length > 4194304) {
                    task.status = 28;
                    task.errorMessage = "" + networkData.length;
                    return;
                } else {
                    String configData;
                    // The file is written before decoding, so a payload that then fails to decode
                    // still replaces the cached copy.
                    writeConfigFile(task.fileName, networkData);
                    byte[] configBytes = CipherUtils.decrypt(networkData, TraceConfig.appKey);
                    if (AppUtil.isGzip(configBytes)) {
                        configData = AppUtil.decompressGzip(configBytes, "UTF-8");
                    } else {
                        configData = new String(configBytes, "UTF-8");
                    }

                    if (instance.getBundleListener() != null) {
                        // The listener gets the decoded text along with the bundle, version and
                        // cid taken from the task's VersionInfo.
                        instance.getBundleListener().onBundleResult(task.versionInfo.getBundle(), task.versionInfo.bundleVersion, configData, task.versionInfo.cid);
                    }
                    if (configData != null) {
                        RnConfigManager.getInstance().putConfigEntry(task.versionInfo.getBundle(), task.versionInfo.bundleVersion, configData);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // From here on, each exception type maps to its status code, with the message kept as
            // errorMessage.
            task.status = 27;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (IOException e) {
            task.status = 21;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (ServerException e) {
            task.status = 23;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (AbortException e) {
            task.status = 25;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (JsonSyntaxException e) {
            task.status = 22;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (Exception e) {
            task.status = 25;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } finally {
            // on failure tell the bundle listener; the handler is always notified
            if (task.status != 0 && instance.getBundleListener() != null) {
                instance.getBundleListener().onBundleResult(task.versionInfo.getBundle(), task.versionInfo.bundleVersion, null, task.versionInfo.cid);
            }
            if (instance.getHandler() != null) {
                instance.getHandler().sendMessage(instance.getHandler().obtainMessage(48, task));
            }
        }
    }

    /**
     * Fetches the app-wide config and, on success, posts the parsed model as message 2. Message 48
     * with the task follows in every case. A null download returns with status still 0 and posts
     * no model.
     */
    private static void downloadAppConfig(DownloadTask task) {
        XmTraceManager instance = XmTraceManager.getInstance();
        if (task == null || instance.getConfig() == null) {
            return;
        }
        try {
            ConfigDataModel configDataModel;
            byte[] networkData;
            String configData;
            LogUtil.logDebug("downLoadAppConfig", "download config file url: " + task.url);
            if (TextUtils.isEmpty(task.url)) {
                task.status = 20;
                return;
            }
            networkData = NetUtil.downloadBytes(task.url, XmTraceManager.getInstance().getConfig().getCallback());
            if (networkData == null) {
                return;
            }
            writeConfigFile(task.fileName, networkData);
            byte[] configBytes = CipherUtils.decrypt(networkData, TraceConfig.appKey);
            // Here the 4 MiB limit is applied to the decrypted bytes, and only after the raw bytes
            // are already cached.
            if (configBytes.length > 4194304) {
                task.status = 28;
                task.errorMessage = "" + configBytes.length;
                return;
            }
            if (AppUtil.isGzip(configBytes)) {
                configData = AppUtil.decompressGzip(configBytes, "UTF-8");
            } else {
                configData = new String(configBytes, "UTF-8");
            }
            // Null text sets 24 and a null model sets 26, so the two decoding stages can be told
            // apart.
            if (configData == null) {
                task.status = 24;
                return;
            }
            configDataModel = new Gson().fromJson(configData, ConfigDataModel.class);
            if (configDataModel == null) {
                task.status = 26;
                return;
            }
            if (instance.getHandler() != null) {
                instance.getHandler().sendMessage(instance.getHandler().obtainMessage(2, configDataModel));
            }
        } catch (UnsupportedEncodingException e) {
            task.status = 27;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (IOException e) {
            task.status = 21;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (ServerException e) {
            task.status = 23;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (AbortException e) {
            task.status = 25;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (JsonSyntaxException e) {
            task.status = 22;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } catch (Exception e) {
            task.status = 25;
            task.errorMessage = AppUtil.replaceNewlines(e.getMessage());
        } finally {
            if (instance.getHandler() != null) {
                instance.getHandler().sendMessage(instance.getHandler().obtainMessage(48, task));
            }
        }
    }
}
