/*
 * Sends spoken text through NluDispatcher.startNlu2 to the stub understanding service, and records
 * every callback as a string in Events. say idles the main looper until Events reaches an end
 * entry, then the test compares the recorded order. The tests cover play, pause and next, fallback
 * when no album is found, a declined intent, a host that takes the intent itself, volume, empty
 * text, and a newer utterance overtaking one still running. Setup starts the stub server, points
 * AppContext at the support's application, sets credentials and then starts the player service.
 * The dispatcher is a singleton shared by all tests.
 */
package com.jaltalor.platform.xiaoyaos;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;


import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voice commands go to the understanding service (the replacement in stubs/server) and on to the intent's handlers; the SDK's XiaoyaAdapter is the voice OS. */
@RunWith(RobolectricTestRunner.class)
public class NluDispatcherTest {
    private final PlayerTestSupport support = new PlayerTestSupport();
    /**
     * The dispatcher and the player share the support's single application context.
     */
    private final Context app = support.app;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppContext.setApplication(support.app);
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        support.startService();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * The event list is not cleared here, so callers clear it between utterances. The loop allows
     * up to 200 rounds of idle plus 10 ms sleep, about 2 s, and returns whatever was recorded even
     * if no end entry came.
     */
    private List<String> say(NluDispatcher dispatcher, String text) throws InterruptedException {
        dispatcher.startNlu2(app, text, events);
        for (int i = 0; i < 200 && !events.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.list;
    }

    /** The SDK's start hands the dispatcher its voice OS (XiaoyaAdapter) and its player (PlayerAdapter). */
    @Test
    public void commandsPlayPauseAndSkipOnTheSdksPlayer() throws Exception {
        for (String id : new String[]{"10011", "10012"}) {
            // Prepares stub streams for the two tracks the commands will play; the returned values
            // are not needed.
            PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/content/stream/" + id + ".wav", 60000);
        }
        NluDispatcher dispatcher = NluDispatcher.SingletonHolder.instance;
        // For play, speech comes before success; for pause below, success comes before speech, so
        // the order depends on the handler.
        assertEquals("[start, speech:正在播放小熊睡前童话, success, completed]", say(dispatcher, "播放小熊睡前童话").toString());
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(app);
        assertEquals("10011", player.getCurrentPlayable().getId());
        assertEquals("1001", player.getPlayList().get(0).getAlbumId());
        // Playback starts asynchronously, so the test polls for it rather than checking once.
        awaitPlaying(true);

        events.list.clear();
        assertEquals("[start, success, speech:停止播放, completed]", say(dispatcher, "暂停").toString());
        awaitPlaying(false);

        events.list.clear();
        // For the next command the events are not checked, only that the current track moved to
        // 10012.
        say(dispatcher, "下一首");
        assertEquals("10012", player.getCurrentPlayable().getId());
        awaitPlaying(true);
    }

    /**
     * The loop allows up to 100 rounds of run(50) plus 10 ms sleep; the final assert fails showing
     * the state the player actually has.
     */
    private static void awaitPlaying(boolean playing) throws InterruptedException {
        for (int i = 0; i < 100 && LocalAudioPlayer.isPlayingSafe() != playing; i++) {
            PlayerTestSupport.run(50);
            Thread.sleep(10);
        }
        assertEquals(playing, LocalAudioPlayer.isPlayingSafe());
    }

    /** No album found: AlbumPlayAction and PlaySkipHandler decline, the voice OS declines, PlainTextHandler speaks. */
    @Test
    public void playHandlersAreTriedInOrderUntilOneTakesTheIntent() throws Exception {
        List<String> got = say(NluDispatcher.SingletonHolder.instance, "播放不存在的书");
        // Only the last fallback speaks, so no success entry appears between start and completed.
        assertEquals("[start, speech:没有找到不存在的书, completed]", got.toString());
    }

    @Test
    public void declinedIntentsEndWithoutResult() throws Exception {
        // A declined intent reports noResult with the intent name and then completed, with no
        // start entry.
        assertEquals("[noResult:return, completed]", say(NluDispatcher.SingletonHolder.instance, "返回").toString());
    }

    @Test
    public void hostThatTakesTheIntentGetsNoHandler() throws Exception {
        // onIntent answers true, which ends the dispatch: only the intent entry is recorded, and
        // done() stops on its intent prefix.
        events.takeIntent = true;
        say(NluDispatcher.SingletonHolder.instance, "暂停");
        // The extra idle gives any later callback a chance to arrive, so the single-entry check
        // means none follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[intent:pause]", events.list.toString());
    }

    @Test
    public void volumeIsSetAsTenthsBelowTenElsePercent() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        say(NluDispatcher.SingletonHolder.instance, "音量调到50");
        assertEquals((int) Math.ceil(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        events.list.clear();
        say(NluDispatcher.SingletonHolder.instance, "音量调到2");
        assertEquals((int) Math.ceil(max * 0.2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void emptyUnderstandingIsAnError() throws Exception {
        // Empty text ends with only an error, with no start or completed entry.
        assertEquals("[error:Nlu is Empty!]", say(NluDispatcher.SingletonHolder.instance, "").toString());
    }

    @Test
    public void aNewUtteranceCancelsTheOneInFlight() throws Exception {
        NluDispatcher dispatcher = NluDispatcher.SingletonHolder.instance;
        // The first utterance is not waited for; say starts the second at once, so the first's
        // events never reach the list.
        dispatcher.startNlu2(app, "暂停", events);
        List<String> got = say(dispatcher, "返回");
        // The pause and idle give the overtaken request time to deliver, if it ever would.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[noResult:return, completed]", got.toString());
    }

    /**
     * Each callback is added as a string in arrival order, and takeIntent decides what onIntent
     * answers.
     */
    static class Events implements NluCallback {
        final List<String> list = new ArrayList<>();
        boolean takeIntent;

        /**
         * The end entries are completed, an error, or a taken intent; a failure entry does not end
         * the wait.
         */
        boolean done() {
            return !list.isEmpty() && (list.get(list.size() - 1).equals("completed") || list.get(list.size() - 1).startsWith("error")
                    || list.get(list.size() - 1).startsWith("intent"));
        }

        @Override
        public boolean onIntent(String intent, String domain) {
            if (takeIntent) list.add("intent:" + intent);
            return takeIntent;
        }

        @Override
        public void onNoResult(String intent, String text) {
            list.add("noResult:" + intent);
        }

        @Override
        public void onCompleted() {
            list.add("completed");
        }

        @Override
        public void onError(String error) {
            list.add("error:" + error);
        }

        @Override
        public void onActionStart() {
            list.add("start");
        }

        @Override
        public void onActionSuccess() {
            list.add("success");
        }

        @Override
        public void onActionFailure(String error) {
            list.add("failure:" + error);
        }

        @Override
        public void onSpeech(String text, int type) {
            list.add("speech:" + text);
        }
    }
}
