/*
 * Checks that the player fetches further playlist pages through the loader registered for the
 * page's type and plays them as the list runs out. It also checks that PlayCache keeps the stored
 * page and album when another cache instance appends tracks. The first test registers
 * OneTrackPages for type 42 and starts a one-track list on page 1. It then advances the fake clock
 * so that each 2 s track completes and pulls in the next page. The second test works on PlayCache
 * directly, without the service.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.state.PlayCache;
import com.jaltalor.platform.playlist.BasePlaylistLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPagingTest {
    private final PlayerTestSupport support = new PlayerTestSupport();

    /** A host's loader, built the way BasePlaylistLoader asks: one track per page, id = page number. */
    public static class OneTrackPages extends BasePlaylistLoader {
        @Override
        public void loadPage(int pageIndex, boolean previous) {
            // The id comes from the page index and the playlist value; page 2 of "a9" gives
            // "p2-a9", the id the first test expects after next().
            String id = "p" + pageIndex + "-" + getPlaylistValue();
            // Each page's stream lasts 2000 ms, so run(3000) is enough for it to complete and hand
            // over to the next page.
            callLoadSuccess(new ArrayList<>(Collections.singletonList(
                    track(id, stream("http://127.0.0.1:18765/" + id + ".mp3", 2000)))), pageIndex, previous);
        }

        private String getPlaylistValue() {
            return playlistPage.getPlaylistValue();
        }
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void nextPageIsLoadedThroughTheRegisteredLoaderAndPlayedWhenTheListRunsOut() {
        PlaylistLoader.Factory.registerLoader(42, OneTrackPages.class);
        support.startService();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        player.addListener(events);
        ArrayList<Playable> first = new ArrayList<>(Collections.singletonList(
                track("p1-a9", stream("http://127.0.0.1:18765/p1-a9.mp3", 2000))));
        // Start and end index 1 say that only page 1 is loaded; setPageId(42, "a9") selects the
        // loader registered above and supplies "a9" as the playlist value.
        PlaylistPage page = new PlaylistPage(3, 3).setStartPageIndex(1).setEndPageIndex(1).setPageId(42, "a9");
        player.setPlayList(first, new PlayerExtra(null, page, "a9", PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        // 1000 ms passes the 100 ms preparation delay, so the first track is playing before next()
        // is called.
        run(1000);

        player.next();
        run(1000);
        assertEquals("p2-a9", player.getCurrentPlayable().getId());
        // Page 2's single track is appended rather than replacing the list.
        assertEquals(2, player.getPlayList().size());

        // This passes p2's 2000 ms length; its completion loads page 3 and plays it.
        run(3000);
        assertEquals("p3-a9", player.getCurrentPlayable().getId());
        assertEquals(3, player.getPlayList().size());
        assertEquals(3, player.getPlaylistLoader().getTotalCount());

        run(3000);
        // Page 3 is the last page, so its completion ends the list instead of requesting page 4,
        // and the size stays at 3.
        assertTrue(events.events.contains("list completion"));
        assertEquals(3, player.getPlayList().size());
    }

    @Test
    public void aPageAddedByARestartedServiceKeepsTheStoredPageAndAlbum() {
        PlaylistPage page = new PlaylistPage(3, 3).setStartPageIndex(1).setEndPageIndex(1).setPageId(42, "a9");
        // Stores one track together with the page (type 42), album tag "a9" and the album type, as
        // a started service would.
        new PlayCache(support.app).setPlayback(new ArrayList<>(Collections.singletonList(track("p1-a9", null))), page, "a9", PlayerExtra.TYPE_ALBUM);

        // each service start makes its own cache, which adds the next page before reading the stored one
        new PlayCache(support.app).addToPlaylist(false, new ArrayList<>(Collections.singletonList(track("p2-a9", null))));
        // A third instance reads back from storage; page type 42 and tag "a9" must survive the
        // append made by the second instance.
        PlayCache restored = new PlayCache(support.app);
        assertEquals(2, restored.getPlaylist().size());
        assertEquals("a9", restored.getAlbumTag());
        assertEquals(42, restored.getPlaylistPage().getPlaylistType());
    }
}
