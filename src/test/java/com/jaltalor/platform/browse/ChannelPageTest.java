/*
 * Loads a channel from the stub content server through ChannelLoader and CardListParser, then
 * checks how the card page turns into blocks and how PageBuilder renders and clicks them.
 * Callbacks store their result in the test's fields, and await polls those fields until the
 * asynchronous load has answered. The server starts once for the class, and credentials are set
 * before every test, ahead of any loader. The last test calls the grouping helper directly to
 * cover a partly filled row.
 */
package com.jaltalor.platform.browse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.view.card.TripleCardView;
import com.jaltalor.platform.dynamicpage.model.card.Card3NData;
import com.jaltalor.platform.http.bean.channel.CardAlbum;
import com.jaltalor.platform.http.bean.channel.CardItem;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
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
import java.util.Arrays;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A channel's pages from the replacement content server: its cards, and the licence gate before its head.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {
    /**
     * JUnit makes a new instance per test, so these fields start empty each time while the loaders
     * and parsers of one test share this holder.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private List<CardItem> cards;
    private String error;
    /**
     * Every loader callback sets it, so the wait ends on success, error or empty alike.
     */
    private boolean done;
    private List<Block> blocks;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signInTheApp() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    /**
     * onChannelLoaded and onEmpty keep no data, so if either is called where cards are expected,
     * cards stays null and the assertions fail.
     */
    private ChannelLoader loader() {
        return new ChannelLoader(subscriptions, new ChannelLoader.ChannelCallback() {
            @Override
            public void onChannelLoaded(ChannelResponse response) {
                done = true;
            }

            @Override
            public void onCardsLoaded(List<CardItem> list) {
                cards = list;
                done = true;
            }

            @Override
            public void onError(String msg) {
                error = msg;
                done = true;
            }

            @Override
            public void onEmpty() {
                done = true;
            }
        });
    }

    @Test
    public void loadsTheChannelsCards() throws Exception {
        loader().loadCardData("fm1");
        await(() -> done);
        assertEquals(2, cards.size());
        assertEquals("热门故事", cards.get(0).getTitle());
        assertEquals("w_3_n", cards.get(0).getStyle());
        assertEquals(3, cards.get(0).getAlbums().size());
        // The first album of the first card carries id 1001.
        assertEquals(1001, cards.get(0).getAlbums().get(0).getAlbumId());
    }

    @Test
    public void theLicenceGateRefusesTheChannelHead() throws Exception {
        // The head request for "fm1" at offset 0 is refused; the refusal text reaches onError and
        // no cards are delivered.
        loader().loadChannelInfo("fm1", 0);
        await(() -> done);
        assertEquals("licence not valid", error);
        assertNull(cards);
    }

    @Test
    public void theCardPageBecomesRowsThatShowAndOpenItsAlbums() throws Exception {
        CardListParser parser = new CardListParser(subscriptions, new CardListParser.CardParseCallback() {
            @Override
            public void onPage(List<Block> page) {
                blocks = page;
            }

            @Override
            public void onError(String msg) {
                error = msg;
            }

            @Override
            public void onChannelLoaded(ChannelResponse response) {
            }

            @Override
            public void onEmpty() {
                error = "empty";
            }
        });
        // The supplier gives the base sort value; the block at index 2 carries it plus 2, as
        // asserted below.
        parser.loadDirect("fm1", () -> 0x30000000);
        // onEmpty also sets error, so the wait ends on any outcome, and an empty page then fails
        // on the null blocks.
        await(() -> blocks != null || error != null);

        // per card: a spacer, its title, then its rows by style ("w_3_n": threes, "w_1_n": ones)
        List<Integer> types = new ArrayList<>();
        for (Block b : blocks) types.add(b.getType());
        // Two cards give six blocks: spacer, title and one "w_3_n" row for the first card, then
        // spacer, title and one "w_1_n" row for the second.
        assertEquals(Arrays.asList(1538, 1537, 1025, 1538, 1537, 1027), types);
        assertEquals(0x30000000 + 2, blocks.get(2).getSourceSort());

        PageBuilder adapter = new PageBuilder(RuntimeEnvironment.getApplication());
        adapter.addAll(blocks);
        List<ActionEvent> clicks = new ArrayList<>();
        // The listener reads the ActionEvent that binding stored in the clicked view's tag under
        // jaltalor_dynpage_click_item.
        adapter.setChildClickListener((view, position) -> clicks.add((ActionEvent) view.getTag(R.id.jaltalor_dynpage_click_item)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Holders are created and bound directly, without a RecyclerView, using each position's
        // own view type so every block gets its layout.
        RecyclerView.ViewHolder title = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(title, 1);
        assertEquals("热门故事", ((TextView) title.itemView.findViewById(R.id.tv_card_left)).getText().toString());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(row, 2);
        assertTrue(row.itemView instanceof TripleCardView);
        // tv_title_2 shows the row's second album.
        assertEquals("伊索寓言", ((TextView) row.itemView.findViewById(R.id.tv_title_2)).getText().toString());

        // Clicking the second slot reports one event whose target is that album's id as a string.
        row.itemView.findViewById(R.id.layout_card_2).performClick();
        assertEquals(1, clicks.size());
        assertEquals(257, clicks.get(0).getType());
        assertEquals("1002", clicks.get(0).getTarget());
    }

    @Test
    public void aLastRowWithEmptySlotsShowsOnlyItsAlbums() {
        List<Block> rows = new ArrayList<>();
        // Four albums in groups of three: the first row is full, and the second holds only "d"
        // with two empty slots; the callback builds one row per group.
        CardListParser.splitIntoGroups(Arrays.asList(new CardAlbum(1, "a", null, null, false, 0, 0), new CardAlbum(2, "b", null, null, false, 0, 0),
                new CardAlbum(3, "c", null, null, false, 0, 0), new CardAlbum(4, "d", null, null, false, 0, 0)), CardAlbum.class, 3,
                (group, index) -> rows.add(new Card3NData(group[0], group[1], group[2])));
        assertEquals(2, rows.size());

        PageBuilder adapter = new PageBuilder(RuntimeEnvironment.getApplication());
        adapter.addAll(rows);
        // 1025 is the type the parsed page gave its "w_3_n" row; binding position 1 takes the
        // partial row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1025);
        adapter.onBindViewHolder(row, 1);
        assertEquals("d", ((TextView) row.itemView.findViewById(R.id.tv_title_1)).getText().toString());
        // A slot with no album hides its title rather than showing an empty one.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_title_2).getVisibility());
    }
}
