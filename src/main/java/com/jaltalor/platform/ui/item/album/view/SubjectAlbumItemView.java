/*
 * Builds a list row for a subject's paid album and is the base of the divided-style row and the
 * audio-list detail row. initViews keeps the cover, title and description views and hides the
 * counts, and bind fills the kept views from a PayAlbum. Subclasses reuse this layout and the
 * protected views.
 */
package com.jaltalor.platform.ui.item.album.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.PayAlbum;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.PayUtils;

/**
 * A subject's paid album as a list row: cover with the paid (or VIP) badge, title and description.
 */
public class SubjectAlbumItemView extends BaseCustomView implements ItemBinder<PayAlbum> {

    protected ImageView coverView;
    protected TextView titleView, descView;

    public SubjectAlbumItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        // a paid album of a subject carries no counts
        findViewById(R.id.tv_episode_count).setVisibility(View.GONE);
        findViewById(R.id.tv_play_count).setVisibility(View.GONE);
    }

    @Override
    public void bind(int position, PayAlbum data) {
        // The first two arguments are fixed, so the badge depends only on isVip; the grid card
        // makes the same call.
        int payType = PayUtils.getPayType(true, false, data.isVip());
        // The cover is requested at 90 by 90 with a square loading placeholder, smaller than the
        // grid card's 150 by 150.
        DynamicItemView.loadImage(coverView, data.getImgPath(), payType, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getTitle());
        descView.setText(data.getDescription());
    }
}
