/*
 * Shows one track row of the knowledge card and styles its title bold and selected when it matches
 * the card's playing source. Title and detail taps become ActionEvents. bindData stores the
 * position and track and then styles the row. The card calls setPlayingItem only after bindData,
 * so a new row starts unhighlighted until the card's refreshItems calls inflateLayout again.
 */
package com.jaltalor.platform.dynamicpage.view.knowledge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.dynamicpage.ViewHelper;
import com.jaltalor.platform.http.bean.album.AlbumDetailBean;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.DisplayUtils;

/**
 * 知识卡片条目
 */
public class KnowledgeItemView extends DynamicItemView implements ItemBinder<AlbumDetailBean.TrackInfo> {

    private TextView titleView;
    private AlbumDetailBean.TrackInfo item;
    private int position;
    /**
     * Shared by all rows of one card; it is null until setPlayingItem is called.
     */
    private KnowledgeCardView.TagSource playingItem;

    public KnowledgeItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_know_item;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        findViewById(R.id.tv_go_detail).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void bindData(int position, AlbumDetailBean.TrackInfo trackInfo) {
        this.position = position;
        this.item = trackInfo;
        titleView.setText(trackInfo.getTitle());

        inflateLayout();
    }

    public void inflateLayout() {
        int style = Typeface.NORMAL;
        boolean select = false;
        // The row is highlighted only when a source is set, its tag is non-null, a track is bound
        // and the tag equals the track id; every other case resets the title to normal and
        // unselected.
        if (playingItem != null && playingItem.getTag() != null
                && item != null && playingItem.getTag().equals(item.getId())) {
            style = Typeface.BOLD;
            select = true;
        }
        titleView.setSelected(select);
        titleView.setTypeface(Typeface.defaultFromStyle(style));
    }

    @Override
    public void onClick(View v) {
        ActionEvent actionEvent;

        if (v == titleView) {
            // A title tap sends an event carrying only the row position.
            actionEvent = new ActionEvent(position, null, null);

        } else if (v.getId() == R.id.tv_go_detail) {
            //跳转到专辑详情页面
            actionEvent = ViewHelper.buildActionEvent(
                    new ActionEvent(257, item.getAlbumId(), ""),
                    "", 257, item.getAlbumId(), item.getAlbumTitle(), item.getAlbumCover(), 0);

        } else {
            return;
        }

        dispatchClick(v, actionEvent);
    }

    public void setPlayingItem(KnowledgeCardView.TagSource tagSource) {
        this.playingItem = tagSource;
    }
}
