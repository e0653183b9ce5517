/*
 * Static wrapper over the trace library's singleton manager: reportEvent sets it up with a built
 * config, and each report method builds one trace record, fills it and uploads it.
 */
package com.jaltalor.platform.trace;

import android.content.Context;

import com.ximalaya.ting.android.xmtrace.XmTraceManager;

public class TraceReporter {

    /**
     * Starts the trace library with the given device id (the OAID when the phone gives one) and channel; the
     * app id "1006" and the remaining flags are fixed. The uploads' header also names the app's version, which
     * the config reads itself.
     */
    public static void reportEvent(Context context, String deviceId, String channel, long duration) {
        // Fully qualified because this package's own TraceConfig, passed in as the environment,
        // shadows the library class of the same name.
        com.ximalaya.ting.android.xmtrace.TraceConfig config = new com.ximalaya.ting.android.xmtrace.TraceConfig.Builder(context, new TraceConfig())
                .setDeviceId(deviceId)
                .setAppId("1006")
                .setDebugEnabled(false)
                .setChannel(channel)
                .setUploadMode(0)
                .setTimeoutMillis(duration)
                .setServiceType(2)
                .build();

        XmTraceManager.getInstance().setup(context, config);
    }

    /**
     * 页面展示统计
     */
    public static void reportPageShow(PageLayout pageLayout) {
        XmTraceManager.TraceBuilder builder = new XmTraceManager.TraceBuilder();
        // Page show sends pageCode while reportPageHide sends pageSubCode, each with the same
        // layout name.
        builder.pageView(pageLayout.getPageCode() , pageLayout.getLayoutName());
        builder.upload();
    }

    /**
     * 页面离开统计
     */
    public static void reportPageHide(PageLayout pageLayout) {
        XmTraceManager.TraceBuilder builder = new XmTraceManager.TraceBuilder();
        builder.pageExit(pageLayout.getPageSubCode(), pageLayout.getLayoutName());
        builder.upload();
    }

    /**
     * 按钮事件上报
     */
    public static void reportClickButton(TraceButton button , String item) {
        XmTraceManager.TraceBuilder builder = new XmTraceManager.TraceBuilder();
        builder.clickButton(button.getButtonId());
        // A null item adds no param at all rather than an item entry with a null value.
        if (item != null) {
            builder.putParam("item", item);
        }
        builder.upload();
    }

    public static void reportButtonClick(TraceButton button, String item) {
        XmTraceManager.TraceBuilder builder = new XmTraceManager.TraceBuilder();
        // Differs from reportClickButton only in calling click instead of clickButton; the id and
        // the optional item param are handled the same way.
        builder.click(button.getButtonId());
        if (item != null) {
            builder.putParam("item", item);
        }
        builder.upload();
    }

    public static void setDebug(boolean isDebug) {
        // Writes a static field on the library's config class, so it applies to the whole process
        // rather than to one config instance.
        com.ximalaya.ting.android.xmtrace.TraceConfig.debugMode = isDebug;
    }
}
