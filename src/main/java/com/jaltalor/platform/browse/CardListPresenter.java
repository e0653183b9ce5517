/*
 * Builds the category page. loadData fetches the category list through CategoryListFetcher. On
 * success, bindCards wraps the list in a spacer, a fixed title block and a tag group block, sets
 * sort indexes and passes the blocks to CardListCallback.onLoaded. An empty fetch result goes
 * straight to onEmpty.
 */
package com.jaltalor.platform.browse;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.model.block.TagGroupBlock;
import com.jaltalor.platform.dynamicpage.model.title.TitleBlock;
import com.jaltalor.platform.http.bean.track.CategoryContainer.Category;
import com.jaltalor.platform.presenter.category.CategoryListFetchCallback;
import com.jaltalor.platform.presenter.category.CategoryListFetcher;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class CardListPresenter {
    private final SubscriptionEnable subscriptions;
    /**
     * Handed to TagGroupBlock when blocks are built, so setRecyclerView must be called before
     * bindCards runs; otherwise the block receives null.
     */
    private RecyclerView recyclerView;
    private CardListCallback callback;

    public CardListPresenter(SubscriptionEnable subscriptions, CardListCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * 获取分类列表
     */
    public void loadData() {
        new CategoryListFetcher(subscriptions, new CategoryListFetchCallback() {
            @Override
            public void onSuccess(List<Category> categories) {
                bindCards(categories);
            }

            @Override
            public void onEmpty() {
                callback.onEmpty();
            }
        }).load();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 拼装卡片数据
     */
    public void bindCards(List<Category> categories) {
        List<Block> blocks = new ArrayList<>();
        blocks.add(new SpaceItem(20));
        blocks.add(new TitleBlock("分类"));
        blocks.add(new TagGroupBlock(categories, recyclerView));

        // The page style is a fixed constant here, unlike CardListParser, which reads it from a
        // page callback.
        PageBuilder.setSortIndexes(blocks, 1342177281);

        callback.onLoaded(blocks);
    }

    public interface CardListCallback {
        void onLoaded(List<Block> blocks);

        void onEmpty();
    }
}
