/*
 * Calls the JaltalorPlatform facade and its request classes against the local stub server and its
 * ContentPlatform fixture data, covering categories, metadata filters, play URLs, album details,
 * search and purchases. Each callback class stores the success value or the exception in volatile
 * fields, and each helper starts one request and waits until either is set. setUp starts the
 * server, initialises the platform and signs out. Tests then set or clear app credentials, sign in
 * with a token, record purchases through ContentPlatform.setBought, and switch paid content on
 * through authPaid. Each test signs in with its own token, which keeps one test's purchases apart
 * from another's.
 */
package com.jaltalor.platform;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.Metadata;
import com.jaltalor.platform.sdk.category.MetadataAlbumRequest;
import com.jaltalor.platform.sdk.category.MetadataListRequest;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.SearchAlbumCallback;
import com.jaltalor.platform.sdk.impl.SearchAlbums;
import com.jaltalor.platform.sdk.user.BoughtAlbum;
import com.jaltalor.platform.sdk.user.BoughtAlbumRequest;
import com.jaltalor.platform.sdk.user.HasBoughtAlbumRequest;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.TemporaryProperties;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The host app's requests through the facade, against the content platform's replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JaltalorPlatformTest {

    /**
     * The fields are written on the callback thread and polled by await on the test thread, hence
     * volatile; whichever field is set first ends the wait.
     */
    static class Categories implements XmlyCategory.CategoryListCallback {
        volatile List<Category> list;
        volatile Exception error;

        @Override
        public void onSuccess(List<Category> categories) {
            list = categories;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
        }
    }

    static class Urls implements GetBurl.BatchAudioUrlCallback {
        volatile List<XmlyAudioUrl> list;
        volatile Exception error;

        @Override
        public void onBatchAudioUrlSuccess(List<XmlyAudioUrl> urls) {
            list = urls;
        }

        @Override
        public void onBatchAudioUrlFailure(Exception e) {
            error = e;
        }
    }

    /**
     * Keeps all three success values so a test can check the album, its tracks and the paging
     * together.
     */
    static class AlbumPage implements XmlyResource.AlbumDetailPage {
        volatile XmlyAlbum album;
        volatile List<XmlyTrack> tracks;
        volatile XmlyPage page;
        volatile Exception error;

        @Override
        public void onPageSuccess(XmlyAlbum album, List<XmlyTrack> tracks, XmlyPage page) {
            this.album = album;
            this.tracks = tracks;
            this.page = page;
        }

        @Override
        public void onPageFailure(Exception e) {
            error = e;
        }
    }

    /**
     * The type goes into AlbumCore with the id; the fixtures pair 1001 with 4097 and the paid
     * album 1003 with 4098. The wait ends when success sets tracks or failure sets error.
     */
    static AlbumPage albumDetail(String id, int type) throws Exception {
        AlbumPage result = new AlbumPage();
        JaltalorPlatform.queryAlbumDetail(new AlbumCore(id, type), result);
        await(() -> result.tracks != null || result.error != null);
        return result;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        // SessionManager is reached through getInstance, so without this a token signed in by an
        // earlier test could still be present.
        SessionManager.getInstance().setCredential(null);
    }

    static Urls playUrls(boolean paid, String... ids) throws Exception {
        Urls result = new Urls();
        // The sn that ends up in the play URLs is the one set through AppConfig (test-sn), as the
        // free-track test shows, not this "YOUR_SN" argument.
        JaltalorPlatform.getBatchAudioUrl(ids, paid, GetBurl.PlayDeviceType.Phone, null, "YOUR_SN", result);
        await(() -> result.list != null || result.error != null);
        return result;
    }

    static void signIn(String accessToken) {
        AuthToken token = new AuthToken();
        token.setAccessToken(accessToken);
        token.setRefreshToken("refresh");
        token.setUserId("uid-1");
        token.setLoginTime(System.currentTimeMillis());
        // The token expires one hour (3,600,000 ms) after it is issued, well past any test's run.
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600000L);
        SessionManager.getInstance().setCredential(token);
    }

    static void credentials(boolean set) {
        // true stores the test app key, secret and sn; false clears all three to null.
        AppConfig.getInstance(RuntimeEnvironment.getApplication())
                .setCredentials(set ? "test-app-key" : null, set ? "test-secret" : null, set ? "test-sn" : null);
    }

    @Test
    public void categoryListComesFromTheContentPlatform() throws Exception {
        credentials(true);
        Categories result = new Categories();
        JaltalorPlatform.queryCategoriesList(result);
        await(() -> result.list != null || result.error != null);

        assertNull(result.error);
        assertEquals(3, result.list.size());
        // The fixture holds three categories, and the second of them has id 2.
        assertEquals(2, result.list.get(1).getId());
        assertEquals("儿歌", result.list.get(1).getCategoryName());
    }

    @Test
    public void aCategorysAlbumsComeByTheAttributesChosenFromItsMetadata() throws Exception {
        credentials(true);
        Categories categories = new Categories();
        JaltalorPlatform.queryCategoriesList(categories);
        await(() -> categories.list != null);
        // Chains three requests: the first category's metadata, then the first attribute of its
        // second metadata entry, then that category's albums filtered by that attribute and sorted
        // by Hot.
        Category stories = categories.list.get(0);

        final List<List<Metadata>> metadata = new ArrayList<>();
        new MetadataListRequest().loadMetadata(stories, new XmlyCategory.MetadataListCallback() {
            @Override
            public void onSuccess(List<Metadata> list) {
                metadata.add(list);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> !metadata.isEmpty());
        assertEquals(2, metadata.get(0).size());
        Metadata.Attributes fairyTales = metadata.get(0).get(1).getAttributes().get(0);
        assertEquals("童话", fairyTales.getDisplayName());

        final List<List<XmlyAlbum>> albums = new ArrayList<>();
        new MetadataAlbumRequest().loadAlbums(stories, java.util.Collections.singletonList(fairyTales),
                XmlyCategory.SortDimension.Hot, new XmlyCategory.MetadataAlbumCallback() {
                    @Override
                    public void onSuccess(List<XmlyAlbum> list, XmlyPage page) {
                        albums.add(list);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        await(() -> !albums.isEmpty());
        assertEquals(2, albums.get(0).size());
        assertEquals("1001", albums.get(0).get(0).getAlbumId());
        assertEquals("1003", albums.get(0).get(1).getAlbumId());
        // Of the two albums matching the filter, the second is the paid album, reported with type
        // 4098.
        assertEquals(4098, albums.get(0).get(1).getAlbumCore().getType());
    }

    @Test
    public void withoutCredentialsTheCategoryListFailsThroughTheCallback() throws Exception {
        credentials(false);
        Categories result = new Categories();
        JaltalorPlatform.queryCategoriesList(result);
        await(() -> result.list != null || result.error != null);

        assertNull(result.list);
        assertTrue(result.error instanceof JaltalorException);
        // Missing credentials surface through onFailure as a JaltalorException with CODE_SERVER,
        // not as a thrown error.
        assertEquals(JaltalorException.CODE_SERVER, ((JaltalorException) result.error).getErrorCode());
    }

    @Test
    public void freeTracksGetPlayUrlsCarryingTheSn() throws Exception {
        credentials(true);
        Urls result = playUrls(false, "10011", "10012");

        assertNull(result.error);
        assertEquals(2, result.list.size());
        assertEquals("10012", result.list.get(1).getId());
        // The play URL is the stub's stream path with &sn= and the configured sn appended.
        assertEquals("http://127.0.0.1:18765/content/stream/10012.wav&sn=test-sn", result.list.get(1).getPlayUrl());
    }

    @Test
    public void paidTracksNeedASignedInUserWhoBoughtTheAlbum() throws Exception {
        credentials(true);
        // A request for paid tracks fails as a whole when no one is signed in.
        Urls anonymous = playUrls(true, "10031", "10032");
        assertNull(anonymous.list);
        assertTrue(anonymous.error instanceof JaltalorException);

        signIn("token-paid-1");
        Urls unpaid = playUrls(true, "10031", "10032");
        assertNull(unpaid.error);
        assertTrue(unpaid.list.get(0).getPlayUrl().endsWith("/stream/10031.wav&sn=test-sn"));
        // Signed in but not bought: 10031, the album's free track, gets a URL while 10032 gets
        // null.
        assertNull(unpaid.list.get(1).getPlayUrl());

        // Marks album 1003 as bought for this token, after which 10032 gets its URL too.
        ContentPlatform.setBought("token-paid-1", 1003);
        Urls bought = playUrls(true, "10031", "10032");
        assertTrue(bought.list.get(1).getPlayUrl().endsWith("/stream/10032.wav&sn=test-sn"));
    }

    @Test
    public void albumDetailGivesTheAlbumAndItsTracks() throws Exception {
        credentials(true);
        AlbumPage result = albumDetail("1001", 4097);

        assertNull(result.error);
        assertEquals("小熊睡前童话", result.album.getAlbumName());
        assertEquals(3, result.album.getTotalTracks());
        assertEquals(4097, result.album.getAlbumCore().getType());
        assertEquals(3, result.tracks.size());
        assertEquals("10011", result.tracks.get(0).getId());
        assertEquals("小熊找蜂蜜", result.tracks.get(0).getTitle());
        assertEquals("1001", result.tracks.get(0).getAlbumId());
        assertEquals(1, result.page.getTotalPage());
    }

    @Test
    public void paidAlbumTracksStayToBePaidUntilTheAlbumIsBought() throws Exception {
        credentials(true);
        signIn("token-paid-2");
        AlbumPage unpaid = albumDetail("1003", 4098);

        assertNull(unpaid.error);
        assertTrue(unpaid.album.isShouldPaid());
        assertEquals(4098, unpaid.album.getAlbumCore().getType());
        // The pay info lists 10031 as free, so the first track is not marked as paid while the
        // second is.
        assertEquals("10031", unpaid.album.getPayInfo().getFreeTrackIds());
        assertEquals(false, unpaid.tracks.get(0).isShouldPaid());
        assertEquals(true, unpaid.tracks.get(1).isShouldPaid());

        ContentPlatform.setBought("token-paid-2", 1003);
        AlbumPage bought = albumDetail("1003", 4098);
        assertEquals(false, bought.tracks.get(1).isShouldPaid());
    }

    @Test
    public void albumDetailFailsThroughTheCallbackForAnUnknownAlbum() throws Exception {
        credentials(true);
        // 9999 is not in the fixture, so the page fails with a JaltalorException and tracks stay
        // null.
        AlbumPage result = albumDetail("9999", 4097);

        assertNull(result.tracks);
        assertTrue(result.error instanceof JaltalorException);
    }

    /**
     * Returns the first result list; a failure throws from the callback instead of filling the
     * list.
     */
    static List<XmlyAlbum> searchAlbums(String key) throws Exception {
        final List<List<XmlyAlbum>> found = new ArrayList<>();
        SearchAlbums.searchAlbum(key, new SearchAlbumCallback() {
            @Override
            public void onSearchAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page) {
                found.add(albums);
            }

            @Override
            public void onSearchAlbumFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> !found.isEmpty());
        return found.get(0);
    }

    /** The platform's switches as the app's channel config saves them: paid content authorised or not. */
    static void authPaid(int authPaid) {
        // Only the seventh argument varies; every other value is saved as zero or empty.
        TemporaryProperties.getInstance(RuntimeEnvironment.getApplication())
                .save(false, 0, 0, "", 0, "", authPaid, 0, "", "");
    }

    @Test
    public void albumSearchFindsTheAlbumsMatchingTheKeyPaidOnesOnlyWhenAuthorised() throws Exception {
        credentials(true);
        authPaid(0);
        // With paid content not authorised, the key matches one free album; once it is authorised,
        // the paid album of type 4098 is added as the second result.
        List<XmlyAlbum> free = searchAlbums("儿歌");
        assertEquals(1, free.size());
        assertEquals("经典儿歌100首", free.get(0).getAlbumName());
        assertEquals(4097, free.get(0).getAlbumCore().getType());

        authPaid(1);
        List<XmlyAlbum> all = searchAlbums("儿歌");
        assertEquals(2, all.size());
        assertEquals(4098, all.get(1).getAlbumCore().getType());
    }

    /**
     * One recorder serves both the has-bought check and the bought-album list, and both failure
     * callbacks write the same error field.
     */
    static class Bought implements BoughtAlbum.HasBoughtAlbumCallback, BoughtAlbum.BoughtAlbumCallback {
        /**
         * A boxed Boolean, so null means no answer yet, a state a primitive false could not tell
         * apart from a real false.
         */
        volatile Boolean hasBought;
        volatile List<XmlyAlbum> albums;
        volatile Exception error;

        @Override
        public void onSuccess(boolean hasBought) {
            this.hasBought = hasBought;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
        }

        @Override
        public void onBoughtAlbumSuccess(List<XmlyAlbum> albums) {
            this.albums = albums;
        }

        @Override
        public void onBoughtAlbumFailure(Exception e) {
            error = e;
        }
    }

    static Bought hasBought(AlbumCore album) throws Exception {
        Bought result = new Bought();
        new HasBoughtAlbumRequest().checkBought(album, result);
        await(() -> result.hasBought != null || result.error != null);
        return result;
    }

    @Test
    public void aPaidAlbumCountsAsBoughtOnlyForTheUserWhoBoughtIt() throws Exception {
        credentials(true);
        AlbumCore paid = new AlbumCore("1003", 4098);
        // A free album counts as bought even with no one signed in, while checking a paid album
        // anonymously fails.
        assertTrue(hasBought(new AlbumCore("1001", 4097)).hasBought);
        assertTrue(hasBought(paid).error instanceof JaltalorException);

        signIn("token-paid-3");
        assertEquals(false, hasBought(paid).hasBought);
        Bought none = new Bought();
        new BoughtAlbumRequest().loadBoughtAlbums(none);
        await(() -> none.albums != null || none.error != null);
        // Signed in without purchases, the bought list comes back empty rather than as a failure.
        assertEquals(0, none.albums.size());

        ContentPlatform.setBought("token-paid-3", 1003);
        assertEquals(true, hasBought(paid).hasBought);
        Bought list = new Bought();
        new BoughtAlbumRequest().loadBoughtAlbums(list);
        await(() -> list.albums != null || list.error != null);
        assertEquals("恐龙探险队", list.albums.get(0).getAlbumName());
        // After the purchase the list holds the paid album, still flagged as paid content.
        assertTrue(list.albums.get(0).isShouldPaid());
    }
}
