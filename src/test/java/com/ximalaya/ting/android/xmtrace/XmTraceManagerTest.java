/*
 * Runs the tracing SDK end to end against the stub trace collector: configuration checks and
 * downloads, storing events, batch uploads, the server's answer, retries and foreground tracking.
 * Before each test, freshProcess swaps in new SDK singletons by reflection and resets the
 * collector's policy; start then boots the SDK as the program does. Each test reports events and
 * polls the collector's event list from an index taken beforehand, so events posted earlier are
 * ignored.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.netradio.stubs.StubServer;
import com.netradio.stubs.TraceCollector;
import com.ximalaya.ting.android.xmtrace.eventdb.EventDatabase;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tracing SDK's jobs against the trace collector replacement (stubs TraceCollector). Each test starts the SDK
 * itself the way the program does (TraceReporter.reportEvent), in a plain Application, so that it runs on the SDK
 * state of a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmTraceManagerTest {
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests: give each test the SDK state of a new process.
        Field manager = Class.forName(XmTraceManager.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        manager.setAccessible(true);
        XmTraceManager old = (XmTraceManager) manager.get(null);
        if (old.getHandler() != null) {
            old.getHandler().getLooper().quit();
        }
        Constructor<XmTraceManager> constructor = XmTraceManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        manager.set(null, constructor.newInstance());
        Field database = EventDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        // With the singleton field null, the database instance from an earlier test is not reused.
        database.set(null, null);
        TraceThrottle.getInstance().setStartTime(0);
        TraceThrottle.getInstance().setLimitSeconds(0);
        XmTraceManager.ConfigRetryScheduler.getInstance().cancelRetry();
        // These collector defaults may be changed by each test: tracing on, no sampling, a push
        // size of 30 that the batch test counts on, no delay, and a working config endpoint.
        TraceCollector.policy.enable = true;
        TraceCollector.policy.samplingBase = 0;
        TraceCollector.policy.pushSize = 30;
        TraceCollector.policy.nextDelay = 0;
        TraceCollector.policy.configStatus = 200;
    }

    /** Starts the SDK as the program does. */
    private TraceConfig start() {
        // The device id and 30000 go straight to reportEvent. The returned config is the manager's
        // own, so tests can read its settings and wait on them.
        TraceReporter.reportEvent(app, "device-of-test", JaltalorPlatform.getChannel(), 30000L);
        return XmTraceManager.getInstance().getConfig();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Up to 150 rounds of 100 ms, about 15 s. Each round first runs what is queued on the main
        // looper, so the SDK's main thread posts are handled before the check.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static JsonObject awaitEvent(final String serviceId, final int metaId, final int from) throws Exception {
        return awaitEvent(serviceId, metaId, from, e -> true);
    }

    /** The first such event after {@code from} that {@code matches} (other tests' SDKs may post to the collector too). */
    private static JsonObject awaitEvent(final String serviceId, final int metaId, final int from,
                                         final java.util.function.Predicate<JsonObject> matches) throws Exception {
        final JsonObject[] found = new JsonObject[1];
        await(serviceId + " " + metaId + " at the collector", () -> {
            List<JsonObject> events = TraceCollector.events();
            // Math.min keeps subList valid when the list is shorter than from, which would
            // otherwise throw. The scan returns the first match in order.
            for (JsonObject e : events.subList(Math.min(from, events.size()), events.size())) {
                if (e.get("serviceId").getAsString().equals(serviceId) && e.get("metaId").getAsInt() == metaId && matches.test(e)) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Events of one meta id that reached the collector after the first {@code from} (other tests' SDKs may post too). */
    private static int countSince(int from, int metaId) {
        int count = 0;
        List<JsonObject> events = TraceCollector.events();
        for (JsonObject e : events.subList(Math.min(from, events.size()), events.size())) {
            if (e.get("metaId").getAsInt() == metaId) count++;
        }
        return count;
    }

    @Test
    public void pageShowReachesCollectorThroughStoreAndUpload() throws Exception {
        int before = TraceCollector.events().size();
        int checks = TraceCollector.versionChecks();
        start();
        assertNotNull(XmTraceManager.getInstance().getHandler());
        await("the config version check", () -> TraceCollector.versionChecks() > checks);

        TraceReporter.reportPageShow(PageLayout.HOME_PAGE);

        JsonObject event = awaitEvent("pageview", 11414, before);
        assertEquals("fragment_content_music", event.getAsJsonObject("props").get("currPage").getAsString());
        // The last global header received is taken as the one sent with this upload.
        JsonObject global = TraceCollector.globals().get(TraceCollector.globals().size() - 1);
        // the header names the app's version, the device id and the channel
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, global.get("version").getAsString());
        assertEquals("device-of-test", global.get("deviceId").getAsString());
        assertEquals(JaltalorPlatform.getChannel(), global.get("channel").getAsString());
        assertEquals("1006", global.get("appId").getAsString());
        // The row stored for the page view is deleted once the upload has succeeded.
        await("the uploaded row deleted", () -> EventDatabase.getInstance(app).countEvents() == 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TraceReporter.reportPageHide(PageLayout.HOME_PAGE);
        JsonObject exit = awaitEvent("pageExit", 11415, before);
        // The main looper clock moved 1500 ms between show and hide, and the duration is 2, so a
        // begun second counts as a whole one.
        assertEquals("2", exit.getAsJsonObject("props").get("durationTime").getAsString());
    }

    @Test
    public void eventsWaitInStoreUntilBatchSizeOrUploadAtOnce() throws Exception {
        // a config version is known, so events are batched from the first one
        app.getSharedPreferences("trace_config", 0).edit().putString("configVersion", "cfg/v0/trace.cfg").commit();
        final TraceConfig config = start();
        final EventDatabase database = EventDatabase.getInstance(app);
        int before = TraceCollector.events().size();
        // With the threshold of 30, i runs from 1 to 29, one short of a batch.
        for (int i = 1; i < config.getBatchThreshold(); i++) {
            TraceReporter.reportButtonClick(TraceButton.HOME_BTN_SEARCH, "" + i);
        }
        await("29 events stored", () -> database.countEvents() == config.getBatchThreshold() - 1);
        // A short pause gives an early upload time to show before the test asserts that none
        // reached the collector.
        Thread.sleep(300);
        assertEquals(0, countSince(before, TraceButton.HOME_BTN_SEARCH.getButtonId()));

        TraceReporter.reportButtonClick(TraceButton.HOME_BTN_SEARCH, "30");
        // The 30th event fills the batch, and all 30 are uploaded together.
        await("the batch uploaded", () -> countSince(before, TraceButton.HOME_BTN_SEARCH.getButtonId()) == 30);
        await("the batch deleted", () -> database.countEvents() == 0);

        // a cold start goes out at once, alone
        TraceReporter.reportClickButton(TraceButton.HOME_BTN_OS, null);
        await("the clickButton event stored", () -> database.countEvents() == 1);
        // The stored click must stay in the database and must not reach the collector, which shows
        // the startUp upload took only its own row.
        new XmTraceManager.TraceBuilder().startUp(6).upload();
        awaitEvent("startUp", 1050, before);
        await("the sent row deleted and the clickButton event kept", () -> database.countEvents() == 1);
        assertEquals(0, countSince(before, TraceButton.HOME_BTN_OS.getButtonId()));
    }

    @Test
    public void uploadAnswerSetsBatchSizeDelayAndSampling() throws Exception {
        TraceCollector.policy.pushSize = 5;
        TraceCollector.policy.nextDelay = 60;
        // a sampling range that leaves this device out
        TraceCollector.policy.samplingBase = 100;
        // The bucket is the device id's hash modulo 100, and the range covers only the next
        // bucket. With a bucket of 42 the range is 43,43, and 99 wraps to 0,0, so this device
        // falls outside.
        int bucket = Math.abs("device-of-test".hashCode()) % 100;
        TraceCollector.policy.samplingRanges = new String[]{(bucket + 1) % 100 + "," + (bucket + 1) % 100};
        final TraceConfig config = start();
        // Sampling is not applied yet at start; only the upload answer below switches tracing off.
        assertTrue(XmTraceManager.getInstance().isTraceActive());
        int before = TraceCollector.events().size();
        new XmTraceManager.TraceBuilder().click(11431).upload();
        awaitEvent("click", 11431, before);
        await("the answer applied", () -> config.getBatchThreshold() == 5 && !XmTraceManager.getInstance().isTraceActive());
        // After the answer with its delay of 60, the throttle no longer allows sends.
        assertFalse(TraceThrottle.getInstance().isAllowed());
    }

    @Test
    public void configIsCheckedDownloadedDecryptedAndCached() throws Exception {
        // publish puts a config on the collector and returns its path, which the SDK must end up
        // treating as the active version.
        final String path = TraceCollector.publish("MusicPage", "home", 11414);
        final TraceConfig config = start();
        final File cache = new File(TraceConfig.cacheDir, config.getTraceFileName());
        // There are three signs of a finished download: the cache file exists, the active config
        // names the path, and the saved version in preferences contains it.
        await("the config cached", () -> cache.exists() && path.equals(config.getActiveConfig().versionValue)
                && app.getSharedPreferences("trace_config", 0).getString("configVersion", "").contains(path));
        // Loading the cached file back shows it can be read locally, and the published page is the
        // last model in it.
        ConfigDataModel model = ConfigFileManager.loadLocalConfig(config, app);
        assertEquals("MusicPage", model.configModels.get(model.configModels.size() - 1).pageId);
        assertEquals(11414, model.configModels.get(model.configModels.size() - 1).exposureEvent.metaId);
    }

    @Test
    public void failedVersionCheckIsRetried() throws Exception {
        TraceCollector.policy.configStatus = 503;
        start();
        // A 503 from the version check counts one failure with the retry scheduler.
        await("the failure counted", () -> XmTraceManager.ConfigRetryScheduler.getInstance().getFailCount() == 1);

        TraceCollector.policy.configStatus = 200;
        final int checks = TraceCollector.versionChecks();
        // A connectivity change broadcast triggers the retry, and a successful check resets the
        // failure count to 0.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await("the retry", () -> TraceCollector.versionChecks() > checks
                && XmTraceManager.ConfigRetryScheduler.getInstance().getFailCount() == 0);
    }

    @Test
    public void foregroundAndBackgroundAreTraced() throws Exception {
        start();
        int before = TraceCollector.events().size();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The first foreground after start reports fromBack 0.
        awaitEvent("startUp", 1050, before, e -> "0".equals(e.getAsJsonObject("props").get("fromBack").getAsString()));

        // 1.1 s in front begins a second second, so the background duration must be at least 2.
        Thread.sleep(1100);
        activity.pause().stop();
        // the time in the front, counted in whole seconds begun
        JsonObject background = awaitEvent("background", 10548, before,
                e -> Integer.parseInt(e.getAsJsonObject("props").get("durationTime").getAsString()) >= 2);

        activity.start();
        // Scanning from the background event's index makes the match a startUp sent after going to
        // the background, with fromBack 1.
        awaitEvent("startUp", 1050, TraceCollector.events().indexOf(background),
                e -> "1".equals(e.getAsJsonObject("props").get("fromBack").getAsString()));
    }
}
