/*
 * Builds the block list for a tag card page. TagCardPresenter loads album entries and calls back,
 * and buildCards turns each kept entry into a spacer, a title block and content blocks. Styles 1
 * to 3 get paired content blocks, made by splitting the entry's list into groups of two. Style 4
 * gets a single CardBlock. Sort indexes are then set from the page style, and the list goes to
 * CardListView.onCardsReady; an empty load goes to onEmpty instead.
 */
package com.jaltalor.platform.browse;

import android.text.TextUtils;

import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.page.CardPageCallback;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.model.card.CardBlock;
import com.jaltalor.platform.dynamicpage.model.card.PairBlock;
import com.jaltalor.platform.dynamicpage.model.title.TitleRecommendBlock;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表的数据解析逻辑
 */
public class TagCardListPresenter {
    /**
     * Turns tag-card data into page blocks. TagCardPresenter loads the data, and this class builds
     * the blocks.
     */
    private final TemporaryProperties.ShowModeSet stateChecker;
    /**
     * Assigned after the loader is built; the loader's callback reaches the view through the
     * constructor parameter instead of this field.
     */
    private CardListView view;
    /**
     * Null until setPageModel; buildCards reads its page style, so cards can only be built after
     * that call.
     */
    private CardPageCallback pageModel;
    /**
     * Its profile field is read directly in buildCards to pick the age tag and the tips.
     */
    private TagCardPresenter cardLoader;

    public TagCardListPresenter(SubscriptionEnable subscriptionEnable, CardListView view, TemporaryProperties.ShowModeSet stateChecker) {
        this.stateChecker = stateChecker;
        // The callback's showEmpty uses the constructor parameter view, which is already set,
        // while this.view is assigned only after this statement.
        cardLoader = new TagCardPresenter(subscriptionEnable, new TagCardPresenter.TagCardView() {
            @Override
            public void showCards(List<AlbumDetailResponse.AlbumEntity> list) {
                buildCards(list);
            }

            @Override
            public void showEmpty() {
                view.onEmpty();
            }
        });
        this.view = view;
    }

    /**
     * 把接口返回的数据分为内容项和标题项
     */
    private void buildCards(List<AlbumDetailResponse.AlbumEntity> list) {
        List<Block> cards = new ArrayList<>();
        // Example: a profile whose age tag is "" counts as having no tag, so showDefaultTip is
        // true when hasMode1() is, and ageTag falls back to the default.
        final boolean hasAgeTag = cardLoader.profile != null && !TextUtils.isEmpty(cardLoader.profile.getAgeTag());
        // The two tips are mutually exclusive, and neither shows unless stateChecker.hasMode1() is
        // true. The default tip goes with the default 3-6岁 tag, matching the filter
        // TagCardPresenter uses.
        final boolean showDefaultTip = (cardLoader.profile == null || !hasAgeTag) && stateChecker.hasMode1();
        final boolean showAgeTip = (cardLoader.profile != null && hasAgeTag) && stateChecker.hasMode1();
        final String ageTag = hasAgeTag ? cardLoader.profile.getAgeTag() : "3-6岁";
        boolean isFirstBlock = true;
        for (AlbumDetailResponse.AlbumEntity album : list) {
            //有列表结构体,但列表为空,不生成标题项
            if (album.getStyleId() == 1 || album.getStyleId() == 2 || album.getStyleId() == 3) {
                // The type picks the list that matters: 0 audios, 1 albums, 2 pay albums, the same
                // mapping addMultiCards uses.
                int type = album.getType();
                if (type == 0 && DisplayUtils.isEmpty(album.getAudios())) {
                    continue;
                }
                if (type == 1 && DisplayUtils.isEmpty(album.getAlbums())) {
                    continue;
                }
                if (type == 2
                        && DisplayUtils.isEmpty(album.getPayAlbums())) {
                    continue;
                }
            }
            // A spacer is added for every entry that is not skipped, even for a style other than 1
            // to 4, which gets no title or content.
            cards.add(new SpaceItem(30));
            switch (album.getStyleId()) {
                case 1:
                case 2:
                case 3:
                    //标题项
                    cards.add(new TitleRecommendBlock(album, ageTag, true, showDefaultTip, showAgeTip, isFirstBlock));
                    //内容项
                    addMultiCards(cards, album);
                    break;
                case 4:
                    //标题项
                    cards.add(new TitleRecommendBlock(album, ageTag, false, showDefaultTip, showAgeTip, isFirstBlock));
                    //内容项
                    addSingleCard(cards, album);
                    break;
            }
            // Only the first entry actually emitted gets isFirstBlock true. Skipped entries do not
            // clear it.
            isFirstBlock = false;
        }
        //自动为无ID的项目分配ID
        PageBuilder.setSortIndexes(cards, pageModel.getPageStyle());
        view.onCardsReady(cards);//通知卡片UI数据准备完毕
    }

    /**
     * 生成单个内容项
     */
    private void addSingleCard(final List<Block> cards, AlbumDetailResponse.AlbumEntity album) {
        cards.add(new CardBlock(album));
    }

    /**
     * 生成内容项,每个项目包含两个小项
     */
    private void addMultiCards(final List<Block> cards, AlbumDetailResponse.AlbumEntity album) {
        // Only types 0 to 2 add content; any other type adds nothing, leaving the title block with
        // no content under it.
        switch (album.getType()) {
            case 0: {
                // Each group of two becomes one PairBlock; for example four tracks give two
                // PairBlocks. groupIndex is not used.
                CardListParser.splitIntoGroups(album.getAudios(), AlbumDetailResponse.AlbumTrack.class, 2, new CardListParser.ItemGroupCallback<AlbumDetailResponse.AlbumTrack>() {
                    @Override
                    public void onGroup(AlbumDetailResponse.AlbumTrack[] group, int groupIndex) {
                        cards.add(new PairBlock(group[0], group[1]));
                    }
                });
                break;
            }
            case 1: {
                CardListParser.splitIntoGroups(album.getAlbums(), AlbumDetailResponse.AlbumSummary.class, 2, new CardListParser.ItemGroupCallback<AlbumDetailResponse.AlbumSummary>() {
                    @Override
                    public void onGroup(AlbumDetailResponse.AlbumSummary[] group, int groupIndex) {
                        cards.add(new PairBlock(group[0], group[1]));
                    }
                });
                break;
            }
            case 2: {
                CardListParser.splitIntoGroups(album.getPayAlbums(), AlbumDetailResponse.PayAlbum.class, 2, new CardListParser.ItemGroupCallback<AlbumDetailResponse.PayAlbum>() {
                    @Override
                    public void onGroup(AlbumDetailResponse.PayAlbum[] group, int groupIndex) {
                        cards.add(new PairBlock(group[0], group[1]));
                    }
                });
                break;
            }
        }
    }

    /**
     * Setting the page model is what starts the load. Call setProfile before this so the tag
     * filter uses the profile.
     */
    public void setPageModel(CardPageCallback page) {
        pageModel = page;
        cardLoader.loadCardData();
    }

    public void setProfile(BabyInfo profile) {
        // Stored on the loader, where buildCards later reads it as cardLoader.profile.
        cardLoader.setProfile(profile);
    }

    /**
     * Callbacks to the page. onEmpty comes straight from the loader's showEmpty without building
     * any block.
     */
    public interface CardListView {
        /**
         * 通知卡片数据解析完毕
         */
        void onCardsReady(List<Block> blocks);

        /**
         * 通知无卡片数据
         */
        void onEmpty();
    }
}
