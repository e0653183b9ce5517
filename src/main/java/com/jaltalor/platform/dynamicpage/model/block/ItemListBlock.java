/*
 * Turns a list of channel feed items into one list block that holds one ItemBlock per item, in
 * input order.
 */
package com.jaltalor.platform.dynamicpage.model.block;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ItemListBlock extends Block implements ItemModel {

    public List<ItemBlock> items;

    /**
     * The list must not be null. An empty list yields an empty items list. Each block copies its
     * code and title from its feed item, because the ItemBlock constructor does not.
     */
    public ItemListBlock(List<ChannelResponse.FeedItemBean> list) {
        super();
        // Presized to the input length, since exactly one block is added per item.
        items = new ArrayList<>(list.size());
        for (ChannelResponse.FeedItemBean feedItem : list){
            ItemBlock block = new ItemBlock(feedItem);
            block.code = feedItem.getCode();
            block.title = feedItem.getTitle();
            items.add(block);
        }
    }

    @Override
    public int getType() {
        return 772;
    }

}
