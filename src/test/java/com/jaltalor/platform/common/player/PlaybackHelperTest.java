/*
 * Starts the player service through PlayerTestSupport, initialises the platform against the stub
 * server, and signs in a new phone number by verification code before any track plays. Two tracks
 * on LocalAudioPlayer are then played in turn, and the listener records events that the play
 * helper waits for while it advances the test clock. After the paid track's refusal, the event
 * list is cleared, the album is marked bought on the stub for this token, and the same position is
 * played again.
 */
package com.jaltalor.platform.common.player;

import android.app.Application;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.auth.account.VerifyCodeLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.ContentAccounts;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.jaltalor.rxcore.ObservableTest.await;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static org.junit.Assert.assertEquals;

/** The play-url hook that app start installs (PlaybackHelper.install()): an "AutoFill" url comes from the content server; a paid
 * track that is not the album's free trial (its url holds the track id) is refused with -202002 until its album is bought. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackHelperTest {
    /**
     * Holds the app, the service and the player clock; tearDown stops it and clears the session.
     */
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
        SessionManager.getInstance().setCredential(null);
    }

    /**
     * Registers the stub stream for the id and returns its url; the result is ignored where only
     * the registration matters.
     */
    private static String stream(String id) {
        return PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/content/stream/" + id + ".wav", 60000);
    }

    /** Waits while the player's clock runs (the test media player prepares after 100 ms). */
    private static void play(PlayerTestSupport.Events events, String event) throws Exception {
        // Each poll advances the clock by 50 ms, so the 100 ms prepare delay needs at least two
        // polls before "start" can appear.
        await(() -> {
            run(50);
            return events.events.contains(event);
        });
    }

    @Test
    public void autoFillUrlIsFetchedAndAPaidTrackPlaysOnlyOnceBought() throws Exception {
        Application app = support.app;
        support.startService();
        JaltalorPlatform.init(app);
        StubServer.start();
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        // a user of its own (a code sign-in registers the phone), as plays go up to the user's history
        String phone = "13900000031";
        final AuthToken[] token = new AuthToken[1];
        VerifyCodeLogin login = new VerifyCodeLogin(new SimpleSubscriptionEnable(), new VerifyCodeLogin.VerifyCodeCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                token[0] = authToken;
            }

            @Override
            public void onLoginError(String msg) {
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onVerifyCodeError(String msg) {
            }
        });
        login.requestVerifyCode(phone);
        // The stub keeps the code it sent, and the test reads it back from there.
        await(() -> ContentAccounts.sentCode(phone) != null);
        login.loginByVerifyCode(phone, ContentAccounts.sentCode(phone));
        await(() -> token[0] != null);
        SessionManager.getInstance().setCredential(token[0]);

        LocalAudioPlayer player = LocalAudioPlayer.getInstance(app);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        player.addListener(events);
        Playable free = PlayerTestSupport.track("10011", "AutoFill");
        // Its url equals its own id, and its type is set to 4096 as given.
        Playable paid = PlayerTestSupport.track("10032", "10032");
        paid.setType(4096);
        String freeUrl = stream("10011");
        stream("10032");
        player.setPlaylist(new ArrayList<>(Arrays.asList(free, paid)), new PlayerExtra(null, "", (byte) 8));
        player.playAt(0);
        play(events, "start");
        assertEquals(freeUrl, player.getCurrentPlayable().getUrl());

        player.playAt(1);
        // The error event carries the code and the playlist index 1.
        play(events, "error -202002 1");
        // Cleared so the next wait needs a fresh "start" and cannot match the first track's.
        events.events.clear();
        // Marks album 1003 as bought for this user's token, after which the same position plays.
        ContentPlatform.setBought(token[0].getAccessToken(), 1003);
        player.playAt(1);
        play(events, "start");
        assertEquals("10032", player.getCurrentPlayable().getId());
    }
}
