/*
 * Implements ChannelNavigator by routing each hook to an app screen or helper. Fragments come from
 * ChannelFragment, immersive handling from FragmentNavigator, and the pay dialog from
 * PayDialogActivity. In data-SDK mode, playAlbum opens album screens directly through
 * AlbumFragmentFactory. Otherwise it launches JumpProxyActivity with JumpParams built from a code
 * chosen by item type and the album id. openJump also goes through JumpProxyActivity, and push
 * dispatch reuses one handler created lazily.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlatformCallbacks;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.sdk.push.PushHandlerImpl;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.PayDialogActivity;
import com.jaltalor.platform.ui.channel.ChannelFragment;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

/**
 * @category 频道页导航实现。
 */
public class ChannelNavigatorImpl implements ChannelNavigator {

    /**
     * Created on the first registerPush and reused after that. createPushHandler does not touch it
     * and returns a separate instance.
     */
    private PushHandlerImpl pushHandler;

    /**
     * 创建jumpActivity。
     */
    private void startJumpActivity(Activity activity, JumpParams jumpParams) {
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        // Both this method and openJump put the params under the same "jumpProxy" key. Passing
        // them as an extra requires JumpParams to be Serializable or Parcelable.
        intent.putExtra("jumpProxy", jumpParams);
        activity.startActivity(intent);
    }

    @Override
    public Fragment createFragment(ChannelBean channel, boolean selected, int index) {
        return ChannelFragment.newInstance(channel, null, selected, true, index);
    }

    @Override
    public MessagePush.Handler createPushHandler() {
        return new PushHandlerImpl();
    }

    @Override
    public void setupImmersive(Activity activity) {
        FragmentNavigator.applyImmersive(activity);
    }

    @Override
    public void playAlbum(Activity activity, AlbumCore item) {
        if (PlatformCallbacks.isDataSdkMode()) {
            // Both branches switch on the same four type values and fall to default otherwise. For
            // example, type 4098 opens the album detail here and uses JumpParams(18) in the other
            // branch, so a new type must be added to both switches.
            switch (item.getType()) {
                case 4098:
                    AlbumFragmentFactory.getInstance().openAlbumDetail(activity, item.getAlbumId(), null, null);
                    break;
                case 8193:
                    AlbumFragmentFactory.getInstance().openAlbumPlayer(activity, item.getAlbumId(), null, false);
                    break;
                case 12289:
                    // The album id is passed twice, along with the fixed string "100009".
                    AlbumFragmentFactory.getInstance().openAlbumWithSource(activity, item.getAlbumId(), "100009", item.getAlbumId(), null);
                    break;
                case 16385:
                    AlbumFragmentFactory.getInstance().openAlbumPage(activity, item.getAlbumId(), null);
                    break;
                default:
                    AlbumFragmentFactory.getInstance().openAlbum(activity, item.getAlbumId(), null);
            }
        } else {
            // Always assigned, because the switch has a default case.
            JumpParams jumpParams;
            switch (item.getType()) {
                case 4098:
                    jumpParams = new JumpParams(18);
                    break;
                case 8193:
                    jumpParams = new JumpParams(7);
                    break;
                case 12289:
                    jumpParams = new JumpParams(22);
                    break;
                case 16385:
                    jumpParams = new JumpParams(21);
                    break;
                default:
                    jumpParams = new JumpParams(1);
            }
            // Apart from the code chosen above, only the album id is set on the params.
            jumpParams.albumId = item.getAlbumId();
            startJumpActivity(activity, jumpParams);
        }
    }

    @Override
    public void openJump(Activity activity, String jump) {
        // The stored hot word category id travels in index and the jump string in target. The
        // intent is built the same way as in startJumpActivity.
        int hotWordCategoryId = TemporaryProperties.getInstance(activity).getHotWordCategoryId();
        final JumpParams jumpParams = new JumpParams(13);
        jumpParams.index = hotWordCategoryId;
        jumpParams.target = jump;
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpParams);
        activity.startActivity(intent);
    }

    @Override
    public void showPayDialog(Context context) {
        PayDialogActivity.show(context);
    }

    @Override
    public void registerPush(Context context, int type, String title, String value) {
        // Created lazily, so every push dispatch after the first reuses the same handler.
        if (pushHandler == null) {
            pushHandler = new PushHandlerImpl();
        }
        pushHandler.dispatchPage(context, type, title, value);
    }

    @Override
    public void resetImmersive(Activity activity) {
        // Resets the FragmentNavigator obtained for this activity.
        FragmentNavigator.obtain(activity).reset();
    }
}
