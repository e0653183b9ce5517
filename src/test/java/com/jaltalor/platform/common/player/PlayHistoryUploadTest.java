/*
 * Saves seven play records through the SQLite-backed PlayRecordDao and follows where they go.
 * Signed out, the triggered upload fails, and the first batch is dropped while one record stays
 * behind. Signed in, a direct upload to the record collector succeeds, building PlayRecordableImpl
 * sends what is stored until the table is empty, and the user's history on the stub server then
 * shows each track's played seconds. The uploader and dao singletons are cleared by reflection at
 * start and after each test, and the session credential is nulled, so nothing survives from one
 * test to the next.
 */
package com.jaltalor.platform.common.player;

import android.app.Application;
import android.os.Looper;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play records stored in SQLite go up to the signed-in user's play history, 6 a batch, and each sent batch is deleted. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryUploadTest {

    /**
     * Sets a private static field to null so the next getInstance builds a fresh singleton.
     */
    private static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        clearStatic(PlayHistoryBatchUploader.class, "instance");
        clearStatic(PlayRecordDao.class, "instance");
        // Clears the session so a later test starts signed out.
        SessionManager.getInstance().setCredential(null);
    }

    /**
     * Pairs of track id and album id; seven rows, so one full batch of six leaves one behind.
     */
    private static final String[][] TRACKS = {{"10011", "1001"}, {"10012", "1001"}, {"10013", "1001"}, {"10021", "1002"},
            {"10022", "1002"}, {"20011", "2001"}, {"20012", "2001"}};

    private static PlayRecordDao saveRecords(Application app) {
        PlayRecordDao dao = PlayRecordDao.getInstance(app);
        // Start times are one second apart in saving order, ending 94 s before now, and playedSecs
        // is 10 + i, so each track's history entry can be matched later.
        long now = System.currentTimeMillis();
        for (int i = 0; i < TRACKS.length; i++) {
            PlayRecord record = new PlayRecord();
            record.setTrackId(TRACKS[i][0]);
            record.setAlbumId(TRACKS[i][1]);
            record.setTitle("Track " + TRACKS[i][0]);
            record.setDuration(60);
            record.setPlayedSecs(10 + i);
            record.setStartedAt(now - 100000L + 1000L * i);
            dao.saveRecord(record);
        }
        // With a limit of 6 this shows a full first batch, not that all seven rows exist.
        assertEquals(6, dao.queryRecords(6).size());
        return dao;
    }

    /**
     * The platform is initialised first, then the server and credentials are set up, and last the
     * singletons and the session are cleared.
     */
    private static void start(Application app) throws Exception {
        JaltalorPlatform.init(app);
        StubServer.start();
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        clearStatic(PlayHistoryBatchUploader.class, "instance");
        clearStatic(PlayRecordDao.class, "instance");
        SessionManager.getInstance().setCredential(null);
    }

    @Test
    public void aBatchNoEndpointTakesIsRetriedThenDroppedAndTheRestWaitsForTheNextTrigger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        PlayRecordDao dao = saveRecords(app);

        // Signed out: the history upload has no user and the record collector neither a third uid nor a token.
        PlayHistoryBatchUploader.getInstance(app).triggerUpload();
        await(() -> dao.queryRecords(6).size() == 1);
        // Waits past the point where a further upload would have run, so a wrongly taken record
        // would be missing below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // TRACKS[6] is the latest-started record and the only one left, so the rest waits for the
        // next trigger.
        assertEquals(TRACKS[6][0], dao.queryRecords(6).get(0).getTrackId());
    }

    @Test
    public void storedRecordsReachTheSignedInUsersHistoryInBatchesAndSentOnesAreDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);

        final AuthToken[] token = new AuthToken[1];
        // Only success stores a token, so the wait below ends only if the account sign-in
        // succeeds.
        new AccountLogin(new SimpleSubscriptionEnable(), new AccountLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                token[0] = authToken;
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginError(String msg) {
            }
        }).loginByAccount("13800000001", "123456");
        await(() -> token[0] != null);
        // Installs the token so that the uploads below act for this user.
        SessionManager.getInstance().setCredential(token[0]);

        // Seven records left from an earlier session: one batch of 6, then one of 1.
        PlayRecordDao dao = saveRecords(app);

        // The record collector takes a batch as the first commit sends it for a signed-in user (the secure token alone).
        final Boolean[] collected = new Boolean[1];
        // Sends the first six directly; the collector must accept them before the player core
        // runs.
        PlayHistoryUploader.uploadTrackRecords(dao.queryRecords(6), new PlayHistoryUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                collected[0] = true;
            }

            @Override
            public void onFailure(boolean requestError, String msg) {
                collected[0] = false;
            }
        });
        await(() -> collected[0] != null);
        assertTrue(collected[0]);

        // The player core the service creates sends what the database holds.
        new PlayRecordableImpl(app);
        await(() -> dao.queryRecords(6).isEmpty());

        final PlayHistoryResponse[] history = new PlayHistoryResponse[1];
        // Page 1 with room for 20 entries holds all seven tracks.
        ApiFactory.Services.getHistoryApi().playHistoryGetByUid(null, token[0].getAccessToken(), true, 1, 20)
                .subscribe(response -> history[0] = response);
        await(() -> history[0] != null);
        // Keyed by track id, so a track that was uploaded twice (the first six) counts once, which
        // is why exactly seven entries are expected.
        Map<Long, Integer> breaks = new HashMap<>();
        for (PlayHistoryResponse.PlayHistoryItem item : history[0].getPlayHistories()) {
            breaks.put(item.getTrackId(), item.getBreakSecond());
        }
        assertEquals(7, breaks.size());
        for (int i = 0; i < TRACKS.length; i++) {
            assertNotNull(TRACKS[i][0], breaks.get(Long.parseLong(TRACKS[i][0])));
            // The break second must equal the saved playedSecs; for example, TRACKS[3] ("10021")
            // was saved with 13.
            assertEquals(10 + i, (int) breaks.get(Long.parseLong(TRACKS[i][0])));
        }
    }
}
