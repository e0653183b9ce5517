/*
 * Loads up to ten albums through AlbumLoader and turns them into a feed for the view: a spacer, a
 * title and the album list. Sort indexes for these blocks are assigned from a fixed base. A load
 * failure is passed to showError. Results reach the view only through the loader's callbacks.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.model.block.ModelListBlock;
import com.jaltalor.platform.dynamicpage.model.title.TitleBlock;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.viewmodel.album.AlbumLoadCallback;
import com.jaltalor.platform.viewmodel.album.AlbumLoader;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter {

    private final SubscriptionEnable subscriptionEnable;
    private HomeView view;

    public HomePresenter(SubscriptionEnable subscriptionEnable, HomeView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    public void loadHome() {
        // The callback is invoked by the loader when the load finishes, not within this call.
        AlbumLoader loader = new AlbumLoader(subscriptionEnable, new AlbumLoadCallback() {
            @Override
            public void onFailed() {
                view.showError();
            }

            @Override
            public void onLoaded(List<AlbumDetail> dataList) {
                showFeed(dataList);
            }
        });
        // The limit is set before load() so it applies to this request.
        loader.setMaxCount(10);
        loader.load();
    }

    /**
     * The block order here is the order the view receives them: spacer, title, then album list.
     */
    public void showFeed(List<AlbumDetail> dataList) {
        List<Block> blockList = new ArrayList<>();
        blockList.add(new SpaceItem(20));
        blockList.add(new TitleItem("猜你喜欢"));
        blockList.add(new ModelListBlock(dataList));
        // Sort indexes are set once all blocks are in the list and before the list reaches the
        // view.
        PageBuilder.setSortIndexes(blockList, 536870912);
        view.showFeedList(blockList);
    }

    /**
     * Adds nothing to TitleBlock beyond passing the title through.
     */
    public class TitleItem extends TitleBlock {
        public TitleItem(String title) {
            super(title);
        }
    }

    /**
     * Implemented by the screen that hosts the feed; exactly one of its methods is called per
     * load.
     */
    public interface HomeView {

        void showFeedList(List<Block> dataList);

        void showError();
    }
}
