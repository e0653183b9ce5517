/*
 * Turns a channel's card list into a flat list of display blocks for a dynamic page. ChannelLoader
 * does the network work. Its header, empty and error results pass straight through to the
 * CardParseCallback, while loaded cards go to buildCards. buildCards maps each card's style string
 * to block types and hands the finished list to onPage. load and loadWithDelay fetch the channel
 * header through the payment check, and loadDirect fetches the cards; all three first store the
 * CardPageCallback that buildCards later reads for the page style.
 */
package com.jaltalor.platform.browse;

import android.text.TextUtils;

import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.model.card.BigCardData;
import com.jaltalor.platform.dynamicpage.model.card.Card1NData;
import com.jaltalor.platform.dynamicpage.model.card.Card21Data;
import com.jaltalor.platform.dynamicpage.model.card.Card2NData;
import com.jaltalor.platform.dynamicpage.model.card.Card3NData;
import com.jaltalor.platform.dynamicpage.model.card.ColumnData;
import com.jaltalor.platform.dynamicpage.model.card.SmallCardData;
import com.jaltalor.platform.dynamicpage.model.card.SquareCardData;
import com.jaltalor.platform.dynamicpage.model.card.WideCardGridData;
import com.jaltalor.platform.dynamicpage.model.page.CardPageCallback;
import com.jaltalor.platform.dynamicpage.model.title.TitleBlock;
import com.jaltalor.platform.http.bean.channel.CardAlbum;
import com.jaltalor.platform.http.bean.channel.CardItem;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class CardListParser {
    private CardParseCallback callback;
    /**
     * Set by each load call and read in buildCards for the page style; a later load call replaces
     * it.
     */
    private CardPageCallback pageCallback;
    private ChannelLoader channelLoader;

    public CardListParser(SubscriptionEnable subscriptions, CardParseCallback callback) {
        this.callback = callback;
        // Only onCardsLoaded is handled here; the other three results go unchanged to the callback
        // passed to this constructor.
        channelLoader = new ChannelLoader(subscriptions, new ChannelLoader.ChannelCallback() {
            @Override
            public void onEmpty() {
                callback.onEmpty();
            }

            @Override
            public void onChannelLoaded(ChannelResponse response) {
                callback.onChannelLoaded(response);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onCardsLoaded(List<CardItem> cards) {
                buildCards(cards);
            }
        });
    }

    /**
     * Builds blocks in card order: for each card a 20-unit spacer, a title block when the card has
     * a title, then one block per album group chosen by the style string. A null list skips all of
     * this, including the sort indexes, and delivers an empty list to onPage.
     */
    private void buildCards(List<CardItem> cardItemList) {
        List<Block> blocks = new ArrayList<>();
        if (cardItemList != null) {
            for (CardItem item : cardItemList) {
                blocks.add(new SpaceItem(20));
                // Cards without a title still get their leading spacer.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    blocks.add(new TitleBlock(item));
                }
                // The row styles put a 10-unit spacer between groups but not before the first,
                // while l_big_1, l_small_1 and both square styles stack their blocks with no
                // spacer. The group size comes from the split count passed here, not from the
                // style name: w_1_2 and w_2_1 both use groups of three.
                switch (item.getStyle()) {
                    case "w_3_n":
                        splitAlbums(item.getAlbums(), 3, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                if (groupIndex > 0) {
                                    blocks.add(new SpaceItem(10));
                                }
                                // When the album count is not a multiple of three, the last group
                                // has null trailing slots, so group[1] and group[2] may be null
                                // here.
                                blocks.add(new Card3NData(group[0], group[1], group[2]));
                            }
                        });
                        break;

                    case "w_2_n":
                        splitAlbums(item.getAlbums(), 2, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                if (groupIndex > 0) {
                                    blocks.add(new SpaceItem(10));
                                }
                                blocks.add(new Card2NData(group[0], group[1]));
                            }
                        });
                        break;

                    case "w_1_n":
                        splitAlbums(item.getAlbums(), 1, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                if (groupIndex > 0) {
                                    blocks.add(new SpaceItem(10));
                                }
                                blocks.add(new Card1NData(group[0]));
                            }
                        });
                        break;

                    case "w_1_2":
                        splitAlbums(item.getAlbums(), 3, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                if (groupIndex > 0) {
                                    blocks.add(new SpaceItem(10));
                                }
                                blocks.add(new WideCardGridData(group[0], group[1], group[2]));
                            }
                        });
                        break;

                    case "w_2_1":
                        splitAlbums(item.getAlbums(), 3, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                if (groupIndex > 0) {
                                    blocks.add(new SpaceItem(10));
                                }
                                blocks.add(new Card21Data(group[0], group[1], group[2]));
                            }
                        });
                        break;

                    case "l_big_1":
                        splitAlbums(item.getAlbums(), 1, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                blocks.add(new BigCardData(group[0]));
                            }
                        });
                        break;

                    case "l_small_1":
                        splitAlbums(item.getAlbums(), 1, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                blocks.add(new SmallCardData(group[0]));
                            }
                        });
                        break;

                    case "w_2_n*square":
                        splitAlbums(item.getAlbums(), 2, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                blocks.add(new ColumnData(group[0], group[1]));
                            }
                        });
                        break;

                    case "w_2_n*square_white":
                        splitAlbums(item.getAlbums(), 2, new ItemGroupCallback<CardAlbum>() {
                            @Override
                            public void onGroup(CardAlbum[] group, int groupIndex) {
                                blocks.add(new SquareCardData(group[0], group[1]));
                            }
                        });
                        break;

                    default:
                        // An unknown style adds no album blocks, but the spacer and any title
                        // already added for this card stay in the list.
                        Logger.warn("CardTAG", "parseCardList() style unknown~~~", item.getStyle());
                }
            }

            // Reads the page style from the CardPageCallback stored by the most recent load call.
            PageBuilder.setSortIndexes(blocks, pageCallback.getPageStyle());
        }

        callback.onPage(blocks);
    }

    /**
     * Fixes the element type to CardAlbum so the array built in splitIntoGroups has the right
     * runtime type.
     */
    private void splitAlbums(List<CardAlbum> group, int splitCount, ItemGroupCallback<CardAlbum> callback) {
        splitIntoGroups(group, CardAlbum.class, splitCount, callback);
    }

    /**
     * Cuts list into consecutive groups of splitCount elements and calls callback once per group,
     * in order, with a zero-based group index. Each group is a new array of exactly splitCount
     * slots, and slots past the end of the list stay null. A null or empty list makes no calls,
     * and splitCount must be positive, since zero makes the division throw ArithmeticException.
     */
    public static <T> void splitIntoGroups(List<T> list, Class<T> clazz, int splitCount, ItemGroupCallback<T> callback) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int divShouldSplit = list.size() / splitCount;
        int divRemain = list.size() % splitCount;
        // Rounds up: for 7 albums and splitCount 3, 7 / 3 = 2 and 7 % 3 = 1, so three groups are
        // made: [0,1,2], [3,4,5] and [6,null,null].
        int dataSize = divShouldSplit + (divRemain > 0 ? 1 : 0);
        for (int i = 0; i < dataSize; i++) {
            // 构造指定元素个数大小的数组
            T[] group = (T[]) Array.newInstance(clazz, splitCount);
            for (int j = 0; j < splitCount; j++) {
                // Maps group i, slot j back to its list position: with splitCount 3, group 2 slot
                // 0 reads index 6.
                int indexNew = i * splitCount + j;
                if (indexNew < list.size()) {
                    group[j] = list.get(indexNew);
                }
            }

            // A fresh array is built for every group, so a callback may keep the array it
            // receives.
            callback.onGroup(group, i);
        }
    }

    /**
     * 加载频道信息
     */
    public void load(String channelId, CardPageCallback callback) {
        // A delay of 0 sends the header request at once.
        loadWithDelay(channelId, callback, 0);
    }

    /**
     * Stores callback before the request so that buildCards can read it when cards arrive. The
     * channel header is then requested through ChannelLoader's payment check, and delay is applied
     * only when positive.
     */
    public void loadWithDelay(String channelId, CardPageCallback callback, int delay) {
        this.pageCallback = callback;
        channelLoader.loadChannelInfo(channelId, delay);
    }

    /**
     * Skips the header and the payment check and requests the card page directly; its result
     * reaches buildCards through onCardsLoaded.
     */
    public void loadDirect(String channelId, CardPageCallback callback) {
        this.pageCallback = callback;
        channelLoader.loadCardData(channelId);
    }

    /**
     * onPage receives the blocks built here; onError, onChannelLoaded and onEmpty are forwarded
     * from ChannelLoader.
     */
    public interface CardParseCallback {
        void onPage(List<Block> blocks);

        void onError(String msg);

        void onChannelLoaded(ChannelResponse response);

        void onEmpty();
    }

    /**
     * Receives each fixed-size group and its zero-based index from splitIntoGroups.
     */
    public interface ItemGroupCallback<T> {
        void onGroup(T[] group, int groupIndex);
    }
}
