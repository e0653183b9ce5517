package com.jaltalor.platform.xiaoyaos;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.log.CloseableRegistrar;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voice commands go to the understanding service (the replacement in stubs/server) and on to the intent's handlers. */
@RunWith(RobolectricTestRunner.class)
public class NluDispatcherTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        VoiceOs.appKey = "test-app-key";
        VoiceOs.played.clear();
        NluDispatcher.setXiaoyaOsClass(VoiceOs.class);
    }

    private List<String> say(NluDispatcher dispatcher, String text) throws InterruptedException {
        dispatcher.startNlu2(app, text, events);
        for (int i = 0; i < 200 && !events.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.list;
    }

    @Test
    public void pauseCommandRunsTheStopHandler() throws Exception {
        assertEquals("[start, success, speech:停止播放, completed]", say(NluDispatcher.SingletonHolder.instance, "暂停").toString());
    }

    @Test
    public void playCommandPlaysTheAlbumTheServiceFound() throws Exception {
        List<String> got = say(NluDispatcher.SingletonHolder.instance, "播放小熊睡前童话");
        assertEquals("[1001/10011]", VoiceOs.played.toString());
        assertEquals("[start, speech:正在播放小熊睡前童话, success, completed]", got.toString());
    }

    /** No album found: AlbumPlayAction and PlaySkipHandler decline, the voice OS declines, PlainTextHandler speaks. */
    @Test
    public void playHandlersAreTriedInOrderUntilOneTakesTheIntent() throws Exception {
        List<String> got = say(NluDispatcher.SingletonHolder.instance, "播放不存在的书");
        assertEquals("[start, speech:没有找到不存在的书, completed]", got.toString());
        assertEquals(0, VoiceOs.played.size());
    }

    @Test
    public void declinedIntentsEndWithoutResult() throws Exception {
        assertEquals("[noResult:return, completed]", say(NluDispatcher.SingletonHolder.instance, "返回").toString());
    }

    @Test
    public void hostThatTakesTheIntentGetsNoHandler() throws Exception {
        events.takeIntent = true;
        say(NluDispatcher.SingletonHolder.instance, "暂停");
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
    public void refusedOrEmptyUnderstandingIsAnError() throws Exception {
        assertEquals("[error:Nlu is Empty!]", say(NluDispatcher.SingletonHolder.instance, "").toString());
        events.list.clear();
        VoiceOs.appKey = null;
        assertEquals("[error:invalid app key]", say(new NluDispatcher(), "暂停").toString());
    }

    @Test
    public void aNewUtteranceCancelsTheOneInFlight() throws Exception {
        NluDispatcher dispatcher = NluDispatcher.SingletonHolder.instance;
        dispatcher.startNlu2(app, "暂停", events);
        List<String> got = say(dispatcher, "返回");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[noResult:return, completed]", got.toString());
    }

    static class Events implements NluCallback {
        final List<String> list = new ArrayList<>();
        boolean takeIntent;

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

    /** The voice OS host: plays what it is asked at once; its first credential is the app key the service checks. */
    public static class VoiceOs implements XiaoyaOs {
        static String appKey;
        static final List<String> played = new ArrayList<>();
        private final String key = appKey;

        @Override
        public String getDeviceId() {
            return key;
        }

        @Override
        public String getUserId() {
            return null;
        }

        @Override
        public void playItem(String id, String type, PlayItemInfo info, Context context, CloseableRegistrar registrar, StateListener listener) {
            played.add(id + "/" + type);
            listener.onStart();
        }

        @Override
        public boolean handleIntent(Context activity, NluEntity.Intent2 intent, NluEntity.Response2 response) {
            return false;
        }

        @Override
        public void playTrackRange(String albumId, long currentEpisodeId, long rangeSize, String defaultUrl, Context context, CloseableRegistrar registrar, StateListener listener) {
        }

        @Override
        public void playById(String id, Context context, CloseableRegistrar registrar, StateListener listener) {
        }

        @Override
        public void playResource(String trackId, CloseableRegistrar registrar, StateListener listener) {
        }

        @Override
        public void playDefault(Context context, CloseableRegistrar registrar, StateListener listener) {
        }

        @Override
        public void enqueue(String id, Context context, CloseableRegistrar registrar, StateListener listener) {
        }

        @Override
        public void queueResource(String trackId, CloseableRegistrar registrar, StateListener listener) {
        }

        @Override
        public boolean handleCommand(Context context, String input) {
            return false;
        }

        @Override
        public boolean canHandle(Context context, String input) {
            return false;
        }

        @Override
        public String getAccessToken() {
            return null;
        }

        @Override
        public String getAppKey() {
            return null;
        }

        @Override
        public String getVersionName() {
            return null;
        }
    }
}
