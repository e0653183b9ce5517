/*
 * Drives AlbumListPresenter against the stub server and records what its view receives. The
 * anonymous view adds each shown block to shown and each append flag to appends, stores any error
 * message, and sets ended when the presenter reports the end. The first test loads one page of
 * category "1" with sort type 1 and waits for either the end or an error. It then checks the order
 * of the blocks and the card fields, and asks for another page to confirm nothing more is added.
 * The second test checks that loading without a category reports an error and shows nothing.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.card.BigCardData;
import com.jaltalor.platform.dynamicpage.model.title.TitleBlock;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A category's albums from the replacement content server, as big album rows under the channel's title.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {
    /**
     * Filled only by the view callbacks. JUnit builds a new instance for each test method, so
     * these lists start empty in every test.
     */
    private final List<Block> shown = new ArrayList<>();
    private final List<Boolean> appends = new ArrayList<>();
    private String error;
    private boolean ended;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signInTheApp() {
        // Runs before each test, so both tests start with the same credentials in AppConfig.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    @Test
    public void aCategorysAlbumsBecomeBigRowsMostPlayedFirst() throws Exception {
        ChannelBean header = new ChannelBean();
        header.setTitle("故事");
        AlbumListPresenter presenter = new AlbumListPresenter(new SimpleSubscriptionEnable(), header, new AlbumListPresenter.AlbumListView() {
            @Override
            public void showAlbums(List<Block> blocks, boolean append) {
                shown.addAll(blocks);
                appends.add(append);
            }

            @Override
            public void showError(String message, boolean append) {
                error = message;
            }

            @Override
            public void onAlbumsEnd() {
                ended = true;
            }
        });
        presenter.setCategoryId("1");
        presenter.setSortType(1);
        presenter.loadNextPage();
        // The wait ends on either flag, so a failed load also stops it. A failure then shows up in
        // the size check instead of leaving the test waiting on ended alone.
        await(() -> ended || error != null);

        // Only positions 1, 2 and 3 are checked by type: the title sits at index 1 and album cards
        // at 2 and 3, so blocks 0 and 4 may be of other kinds.
        assertEquals(5, shown.size());
        assertEquals("故事", ((TitleBlock) shown.get(1)).title);
        BigCardData first = (BigCardData) shown.get(2);
        assertEquals("小熊睡前童话", first.title);
        assertEquals("伊索寓言", ((BigCardData) shown.get(3)).title);
        assertEquals("1001", first.getClickTarget().getTarget());
        // The source sort is compared with the exact sum, not a range.
        assertEquals(0x50000010 + 2, first.getSourceSort());
        // The first page replaces what is shown rather than appending to it.
        assertFalse(appends.get(0));

        // past the last page nothing more is asked for
        ended = false;
        // No await follows this call, so onAlbumsEnd must be called before loadNextPage returns.
        // The unchanged size shows that no new blocks were added.
        presenter.loadNextPage();
        assertTrue(ended);
        assertEquals(5, shown.size());
    }

    @Test
    public void noCategoryIsAnError() {
        AlbumListPresenter presenter = new AlbumListPresenter(new SimpleSubscriptionEnable(), new ChannelBean(), new AlbumListPresenter.AlbumListView() {
            @Override
            public void showAlbums(List<Block> blocks, boolean append) {
                shown.addAll(blocks);
            }

            @Override
            public void showError(String message, boolean append) {
                error = message;
            }

            @Override
            public void onAlbumsEnd() {
            }
        });
        // loadData is called here instead of loadNextPage, and the error is read without any
        // await. The missing-category check must therefore reach showError within the call.
        presenter.loadData();
        assertEquals("categoryId is NULL.", error);
        assertTrue(shown.isEmpty());
    }
}
