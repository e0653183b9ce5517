/*
 * Wraps one channel feed item as a clickable card link. When bound, it fills an action-parameter
 * object from the item, attaches that to the event, and then passes the item's code, image and
 * action URLs, cover URL and size to ViewHelper.bindItem.
 */
package com.jaltalor.platform.dynamicpage.model.block;

import com.jaltalor.platform.dynamicpage.DynamicModule;
import com.jaltalor.platform.dynamicpage.ViewHelper;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;

public class ItemBlock extends CardLink<ChannelResponse.FeedItemBean> {
    /**
     * Set by ItemListBlock from the feed item's code and title. The constructor here leaves both
     * null.
     */
    public String code;
    public String title;

    public ItemBlock(ChannelResponse.FeedItemBean feedItem) {
        super(feedItem);
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Receives the wrapped feed item. Type 2 and a null action URL are fixed for every item block.
     */
    @Override
    protected void bind(ActionEvent event, ChannelResponse.FeedItemBean data) {
        DynamicModule.ActionParams params = new DynamicModule.ActionParams();
        params.setType(2);
        params.setTitle(data.getSubtitle());
        params.setCode(data.getCode());
        params.setImageUrl(data.getActionUrl());
        params.setActionUrl(null);
        params.setTitle(data.getImageUrl());
        event.setParams(params);
        ViewHelper.bindItem(event, data.getCode(), data.getImageUrl(), data.getActionUrl(), data.getCoverUrl(), data.getWidth(), data.getHeight());
    }
}
