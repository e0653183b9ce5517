/*
 * Models a recommendation section header for an album, with an age label and an expand control.
 * The constructor derives visibility flags from the caller's switches and a permission flag, and
 * TitleRecommendView reads these public fields when binding.
 */
package com.jaltalor.platform.dynamicpage.model.title;

import com.jaltalor.platform.dynamicpage.ViewHelper;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class TitleRecommendBlock extends CardLink<AlbumDetailResponse.AlbumEntity> implements ItemModel {

    public final String ageText;
    public final boolean expandable;
    public String titleText;
    /**
     * Never set here. TitleRecommendView hides its description view while this stays null or
     * empty.
     */
    public String detailText;
    public boolean showAgeLabel;
    public boolean showAdLayout;

    public TitleRecommendBlock(AlbumDetailResponse.AlbumEntity album, String ageText, boolean expandable, boolean isShowRecommend, boolean isShowRecommendAge, boolean hasPermission) {
        super(album);
        this.ageText = ageText;
        this.expandable = expandable;
        this.titleText = album.getName();
        // Both flags require permission. With hasPermission false, neither the ad layout nor the
        // age label shows, whatever the switches say.
        this.showAdLayout = isShowRecommend && hasPermission;
        this.showAgeLabel = isShowRecommendAge && hasPermission;
    }

    @Override
    public int getType() {
        return 1539;
    }

    @Override
    protected void bind(ActionEvent event, AlbumDetailResponse.AlbumEntity data) {
        if (data == null)
            return;
        // The event id joins the album id and the age text with three underscores. For example, id
        // 42 and age text "3-6" give "42___3-6".
        ViewHelper.bindItem(event, data.getName(), 3588, data.getId() + "___" + ageText, null, null, 0);
    }
}
