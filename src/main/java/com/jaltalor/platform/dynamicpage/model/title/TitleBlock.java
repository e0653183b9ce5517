/*
 * Models a section title card, built either from a channel CardItem or from a bare title string.
 * The item constructor copies title, icon, subtitle and action URL into public fields. bind fills
 * action parameters from the item and hands the item's title, image URLs, size and radius to
 * ViewHelper.bindItem.
 */
package com.jaltalor.platform.dynamicpage.model.title;

import com.jaltalor.platform.dynamicpage.DynamicModule;
import com.jaltalor.platform.dynamicpage.ViewHelper;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.http.bean.channel.CardItem;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class TitleBlock extends CardLink<CardItem> implements ItemModel {
    public String title;
    public String icon;
    public String subtitle;
    public String actionUrl;

    /**
     * The item must be non-null, because its getters are called directly.
     */
    public TitleBlock(CardItem item) {
        super(item);
        title = item.getTitle();
        icon = item.getIcon();
        subtitle = item.getSubtitle();
        actionUrl = item.getActionUrl();
    }

    /**
     * Title-only form. It wraps no data, so bind returns early and never sets action parameters.
     * The icon gets a fixed marker string, while subtitle and actionUrl stay null.
     */
    public TitleBlock(String title) {
        super(null);
        this.title = title;
        icon = "NullIcon";
    }

    @Override
    public int getType() {
        return 1537;
    }

    @Override
    protected void bind(ActionEvent event, CardItem data) {
        // Guards the title-only constructor, which passes null to the superclass.
        if (data == null)
            return;
        DynamicModule.ActionParams params = new DynamicModule.ActionParams();
        params.setType(3);
        params.setTitle(data.getName());
        params.setCode(data.getTitle());
        params.setImageUrl(data.getImageUrl());
        params.setActionUrl(null);
        params.setTitle(data.getCoverUrl());
        event.setParams(params);
        ViewHelper.bindItem(event, data.getTitle(), data.getCoverUrl(), data.getImageUrl(), data.getWidth(), data.getHeight(), data.getRadius());
    }
}
