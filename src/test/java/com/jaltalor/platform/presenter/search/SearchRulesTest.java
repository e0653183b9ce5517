/*
 * Tests two rules without any network. SearchAlbumLoader.filterAlbums drops albums that are both
 * paid and VIP-free when its flag is false and returns an equal list when it is true.
 * SearchPresenter.SearchHistory keeps at most ten keys, newest first and each once, and stores
 * them so a new instance on the same application reads them back.
 */
package com.jaltalor.platform.presenter.search;

import com.google.gson.Gson;
import com.jaltalor.platform.http.bean.common.AlbumDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search page's own rules: which found albums it lists, and how it keeps the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    /**
     * Builds the album from JSON through Gson so that only the id and the two flags are set.
     */
    private static AlbumDetail album(long id, boolean paid, boolean vipFree) {
        return new Gson().fromJson("{\"id\":" + id + ",\"is_paid\":" + paid + ",\"is_vipfree\":" + vipFree + "}", AlbumDetail.class);
    }

    @Test
    public void paidVipFreeAlbumsAreListedOnlyWhenTheAppMayOfferThem() {
        List<AlbumDetail> found = List.of(album(1, false, false), album(2, true, true), album(3, true, false), album(4, false, true));
        // Of the four albums only id 2 is both paid and VIP-free, so three remain.
        List<AlbumDetail> listed = SearchAlbumLoader.filterAlbums(found, false);
        assertEquals(3, listed.size());
        for (AlbumDetail a : listed) assertTrue(a.getId() != 2);
        assertEquals(found, SearchAlbumLoader.filterAlbums(found, true));
        // A null list gives an empty result, not null.
        assertTrue(SearchAlbumLoader.filterAlbums(null, true).isEmpty());
    }

    @Test
    public void historyKeepsTheTenNewestOnceEachAndIsStored() {
        SearchPresenter.SearchHistory history = new SearchPresenter.SearchHistory(RuntimeEnvironment.getApplication());
        // k1 and k2 fall off as the oldest of twelve; adding k5 again moves it to the front
        // instead of listing it twice.
        for (int i = 1; i <= 12; i++) history.addKey("k" + i);
        history.addKey("k5");
        List<String> keys = history.getKeys();
        assertEquals(10, keys.size());
        assertEquals(List.of("k5", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"), keys);

        history.removeKey("k12");
        assertEquals(List.of("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"),
                new SearchPresenter.SearchHistory(RuntimeEnvironment.getApplication()).getKeys());
    }
}
