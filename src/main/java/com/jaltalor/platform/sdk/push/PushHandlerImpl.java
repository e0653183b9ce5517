/*
 * Turns push-notification link actions into app navigation. openPage translates the push link type
 * into an internal page action type with linkType(), then hands it to dispatchPage. dispatchPage
 * either plays an album directly, opens a web page, or calls a JumpProxyLauncher. That launcher
 * reuses ChannelFragment.ActivityChannelActions but starts JumpProxyActivity from the given
 * Context. Every launch adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
 * activity from a Context that is not an Activity.
 */
package com.jaltalor.platform.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.browse.AudioLoadCallback;
import com.jaltalor.platform.browse.AudioLoader;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.channel.ChannelFragment;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

/**
 * <p>页面访问动作触发处理{@link MessagePush.Handler}的实现类。</p>
 */
public class PushHandlerImpl implements MessagePush.Handler {

    // 将推送的链接类型映射为页面动作类型
    private int linkType(int linkType) {
        // For example, push type 3 becomes 7 and dispatch opens a URL; push type 4 becomes 1 and
        // plays an album; any unlisted type becomes 0, which dispatch only logs.
        switch (linkType) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 7;
            case 4:
                return 1;
            case 5:
                return 12;
            case 6:
                return 14;
            case 7:
                return 18;
            case 8:
                return 23;
            case 9:
                return 26;
            case 10:
                return 27;
            case 11:
                return 28;
            default:
                return 0;
        }
    }

    private void openSubjectCategory(Context context, ChannelFragment.ChannelActions launcher, String value) {
        // Only the exact value "allSubjectCategory" opens anything; other values, null included,
        // do nothing.
        if ("allSubjectCategory".equals(value)) {
            // The category page opens for the industry id stored in TemporaryProperties.
            int cid = TemporaryProperties.getInstance(context).getIndustryId();
            launcher.openCategoryPage(cid);
        }
    }

    private void playAlbum(final Context context, String value) {
        // On success, the loaded list replaces the local player's playlist and playback starts at
        // its first item; a failure only shows a toast.
        AudioLoader audioLoader = new AudioLoader(new SimpleSubscriptionEnable(), new AudioLoadCallback() {
            @Override
            public void onLoadFailed() {
                ToastUtils.showToastText("音频加载失败");
            }

            @Override
            public void onLoadSucceeded(List<Playable> list) {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(context);
                player.setPlaylist(list, new PlayerExtra(null, "", (byte) 8));
                player.playIndex(0);
            }
        });
        // The value is passed to the loader as the identifier of the audio to load.
        audioLoader.loadAudio(value);
    }

    public void dispatchPage(Context context, int linkType, String value, String showTitle) {
        // A new launcher is bound to this call's Context, so its launches start from that Context.
        ChannelFragment.ChannelActions launcher = new JumpProxyLauncher(context);
        // Built from the already-translated action type, not the push link type.
        ActionEvent actionEvent = new ActionEvent(linkType, value, showTitle);
        switch (linkType) {
            case 1:
                playAlbum(context, actionEvent.getValue());
                break;
            case 2:
                launcher.openPlayable(actionEvent);
                break;
            case 7:
            case 8:
                // Uses the raw value as the URL, not the ActionEvent.
                openUrl(context, value);
                break;
            case 4:
                launcher.openRecommendAlbum(actionEvent);
                break;
            case 12:
                launcher.openNavPage(actionEvent);
                break;
            case 14:
                launcher.openCategoryList(actionEvent);
                break;
            case 26:
                launcher.openCardList(actionEvent);
                break;
            case 18:
                // Receives the raw value, not the ActionEvent.
                openSubjectCategory(context, launcher, value);
                break;
            case 23:
                launcher.openPlayList(actionEvent);
                break;
            case 27:
                launcher.openAlbumCollection(actionEvent);
                break;
            case 28:
                launcher.openPurchasedAlbum(actionEvent);
                break;
            case 9:
                // 不做处理
                break;
            default:
                // Any type without a case, including 0 from an unknown push type, is only logged.
                Logger.w("PushHandler", "openPage() linkType " + linkType + "   value " + value);
        }
    }

    @Override
    public void openPage(Context context, int linkType, String linkValue, String showTitle) {
        // dispatchPage switches on action types, so the push type must be translated first;
        // without this, push type 1 would be dispatched as action 1 and play an album instead of
        // opening a playable.
        int ct = linkType(linkType);
        dispatchPage(context, ct, linkValue, showTitle);
    }

    @Override
    public void openUrl(Context context, String linkValue) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mUrl", linkValue);
        intent.putExtra("mTitle", "");
        // Needed because the Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Routes channel actions through JumpProxyActivity so they can start from any Context rather
     * than a fragment or activity.
     */
    public static class JumpProxyLauncher extends ChannelFragment.ActivityChannelActions {
        private final Context context;

        public JumpProxyLauncher(Context context) {
            // No fragment or activity is passed up; startJumpProxy() is overridden to launch through
            // JumpProxyActivity instead.
            super(null);
            this.context = context;
        }

        @Override
        protected void startJumpProxy(JumpParams jumpParams) {
            Intent intent = new Intent(context, JumpProxyActivity.class);
            // The target activity gets its jump parameters under the "jumpProxy" extra.
            intent.putExtra("jumpProxy", jumpParams);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
