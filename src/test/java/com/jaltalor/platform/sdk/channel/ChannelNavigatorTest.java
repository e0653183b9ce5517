/*
 * Exercises the channel navigator's two entry points against the SDK page container
 * JumpProxyActivity. In Normal mode, playAlbum turns an album core into a jump intent whose
 * JumpParams type depends on the album type; in Data mode it hands the album to the registered
 * album-detail callback and starts no activity. The push handler maps page codes to jump types,
 * ignores an unknown code, opens web addresses in WebViewActivity, and for code 4 plays the linked
 * track once the service is running and the stub server answers. tearDown restores Normal mode and
 * clears the callback because both are static.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlatformCallbacks;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The channel navigator: albums open in the page container by their type, or go to the host in Data mode; push
 * links open their pages, web pages or play the linked audio. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNavigatorTest {
    /**
     * Supplies the application and starts the player service for the audio case.
     */
    private final PlayerTestSupport support = new PlayerTestSupport();
    private final Application app = support.app;

    @After
    public void tearDown() {
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);
        PlatformCallbacks.setAlbumDetailCallback(null);
        support.stop();
    }

    /**
     * Asserts that the intent targets JumpProxyActivity and returns the JumpParams carried under
     * the "jumpProxy" extra.
     */
    private static JumpParams jumped(Intent intent) {
        assertEquals(JumpProxyActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("jumpProxy");
    }

    @Test
    public void albumsOpenByTypeOrGoToTheHostWithTheirTypeInDataMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator is a static singleton held by Holder.
        ChannelNavigator navigator = ChannelNavigator.Holder.instance;
        // Album type 4098 opens as jump type 18 carrying the album id; type 1 below opens as jump
        // type 1.
        navigator.playAlbum(activity, new AlbumCore("1003", 4098));
        JumpParams params = jumped(shadowOf(activity).getNextStartedActivity());
        assertEquals(18, params.type);
        assertEquals("1003", params.getId());
        navigator.playAlbum(activity, new AlbumCore("1001", 1));
        assertEquals(1, jumped(shadowOf(activity).getNextStartedActivity()).type);

        List<Integer> handed = new ArrayList<>();
        // The callback records only the type, so the test can check that each call reached it.
        PlatformCallbacks.setAlbumDetailCallback((a, core) -> handed.add(core.getType()));
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Data);
        // In Data mode each of these five types reaches the host callback, in call order, and no
        // activity is started.
        for (int type : new int[]{4098, 8193, 12289, 16385, 4097}) navigator.playAlbum(activity, new AlbumCore("1001", type));
        assertEquals(Arrays.asList(4098, 8193, 12289, 16385, 4097), handed);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pushLinksOpenTheirPagesWebPagesOrPlayTheAudio() throws Exception {
        MessagePush.Handler handler = ChannelNavigator.Holder.instance.createPushHandler();
        // Page code 2 becomes jump type 11 with the id as target and the title kept; code 10
        // becomes type 20.
        handler.openPage(app, 2, "1002", "专辑");
        JumpParams params = jumped(shadowOf(app).getNextStartedActivity());
        assertEquals(11, params.type);
        assertEquals("1002", params.target);
        assertEquals("专辑", params.title);
        handler.openPage(app, 10, "7", "听单");
        assertEquals(20, jumped(shadowOf(app).getNextStartedActivity()).type);
        // Code 99 has no mapping, so nothing is started.
        handler.openPage(app, 99, "x", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        handler.openUrl(app, "http://127.0.0.1:1/page");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/page", web.getStringExtra("mUrl"));

        StubServer.start();
        // Playing linked audio needs the stub server, credentials and a running service; the
        // session credential is cleared first.
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        SessionManager.getInstance().setCredential(null);
        support.startService();
        // Code 4 takes the id as a track id and plays it; this happens asynchronously, so the test
        // polls with await until the player's current track is 10011.
        handler.openPage(app, 4, "10011", "");
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(app);
        await(() -> player.getCurrentPlayable() != null && "10011".equals(player.getCurrentPlayable().getId()));
    }
}
