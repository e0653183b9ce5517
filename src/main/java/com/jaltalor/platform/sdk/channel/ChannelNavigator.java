/*
 * Declares the hooks the channel SDK uses for UI work: building channel fragments, push handling,
 * immersive status bars, album playback, jump pages and the pay dialog. Holder supplies the shared
 * instance.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.push.MessagePush;

/**
 * @category 频道页导航。
 */
public interface ChannelNavigator {

    /**
     * 创建频道页。
     *
     * @param channel  频道数据
     * @param selected 是否首频道
     * @param index    频道的位置
     * @return 返回频道页实例
     */
    Fragment createFragment(ChannelBean channel, boolean selected, int index);

    /**
     * 创建推送处理。
     */
    MessagePush.Handler createPushHandler();

    /**
     * 设置Activity为沉浸式状态栏。
     */
    void setupImmersive(Activity activity);

    /**
     * 播放
     */
    void playAlbum(Activity activity, AlbumCore item);

    /**
     * 打开跳转页
     */
    void openJump(Activity activity, String url);

    /**
     * 展示支付Dialog
     */
    void showPayDialog(Context context);

    /**
     * 推送
     */
    void registerPush(Context context, int type, String title, String value);

    /**
     * 重置为沉浸式。
     */
    void resetImmersive(Activity activity);

    /**
     * 创建频道导航实例。
     */
    class Holder {

        /**
         * Public, static and not final. It starts as ChannelNavigatorImpl, and any other
         * implementation assigned here is what channel pages then use to build their fragments.
         */
        public static ChannelNavigator instance = new ChannelNavigatorImpl();

    }
}
