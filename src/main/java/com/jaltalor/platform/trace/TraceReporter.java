package com.jaltalor.platform.trace;

import android.content.Context;

import com.jaltalor.platform.util.DeviceIdHelper;
import com.ximalaya.ting.android.xmtrace.e;
import com.ximalaya.ting.android.xmtrace.f;

/**
 * Static helpers that forward page and button events to the trace library.
 */
public class TraceReporter {

    /**
     * Starts the trace library with the given device id and sdLow; the app id "1006" and the
     * remaining flags are fixed.
     */
    public static void reportEvent(Context context, String deviceId, String sdLow, long duration) {
        e config = new e.b_2(context, new TraceConfig())
                .a(DeviceIdHelper.getDeviceId(context).getOaid())
                .b("1006")
                .a(false)
                .c(sdLow)
                .b(0)
                .a(duration)
                .a(2)
                .a();

        config.a(deviceId);
        f.a().a(context, config);
    }

    /**
     * 页面展示统计
     */
    public static void reportPageShow(PageLayout pageLayout) {
        f.i builder = new f.i();
        // Page show uses the page code, while page hide uses the sub code.
        builder.a(pageLayout.getPageCode() , pageLayout.getLayoutName());
        builder.b();
    }

    /**
     * 页面离开统计
     */
    public static void reportPageHide(PageLayout pageLayout) {
        f.i builder = new f.i();
        builder.b(pageLayout.getPageSubCode(), pageLayout.getLayoutName());
        builder.b();
    }

    /**
     * 按钮事件上报
     */
    public static void reportButtonExpose(TraceButton button , String item) {
        f.i builder = new f.i();
        builder.d(button.getButtonId());
        // The "item" field is added only when an item is given; null sends the event without it.
        if (item != null) {
            builder.a("item", item);
        }
        builder.b();
    }

    public static void reportButtonClick(TraceButton button, String item) {
        f.i builder = new f.i();
        builder.c(button.getButtonId());
        if (item != null) {
            builder.a("item", item);
        }
        builder.b();
    }

    public static void setDebug(boolean isDebug) {
        e.b = isDebug;
    }
}
