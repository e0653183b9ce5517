/*
 * Plug point for a push-messaging platform. An implementation is initialised with a Handler that
 * opens pages or URLs, and it is told when the app starts. Provider.instance builds the
 * implementation by reflection from a fixed class name.
 */
package com.jaltalor.platform.sdk.push;

import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.reflect.ClassLoaderUtil;

/**
 * <p>消息推送。</p>
 * 不同的推送平台实现此接口，支持对应平台的消息推送。
 */
@Keep
public interface MessagePush {

    @Keep
    interface Handler {
        /**
         * linkType is the push side's type code; an implementation is expected to translate it
         * before routing.
         */
        void openPage(Context context, int linkType, String linkValue, String showTitle);

        void openUrl(Context context, String linkValue);
    }

    void init(Context context, MessagePush.Handler handler);

    void onAppStart(Context context);

    class Provider {
        /**
         * Created by reflection when Provider is first loaded; the cast throws ClassCastException
         * if the loaded class is not a MessagePush.
         */
        public static final MessagePush instance = (MessagePush) ClassLoaderUtil.newInstance("com.jaltalor.platform.push.umeng.UmengMessagePush");
    }
}
