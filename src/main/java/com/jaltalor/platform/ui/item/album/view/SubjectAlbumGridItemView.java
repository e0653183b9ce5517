/*
 * Builds a grid card for a subject's paid album. initViews hides the count and play-count views
 * the shared layout carries, and bind loads the cover with a badge chosen by PayUtils from the
 * album's VIP flag, then sets the title and description.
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
 * A subject's paid album as a grid card: cover with the paid (or VIP) badge, title and description.
 */
public class SubjectAlbumGridItemView extends BaseCustomView implements ItemBinder<PayAlbum> {

    private ImageView coverView;
    private TextView titleView, descView;

    public SubjectAlbumGridItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_pay_album;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        findViewById(R.id.tv_count).setVisibility(View.GONE);
        findViewById(R.id.tv_play_count).setVisibility(View.GONE);
    }

    @Override
    public void bind(int position, PayAlbum data) {
        // The first two arguments are fixed, so only isVip changes the badge from card to card.
        int payType = PayUtils.getPayType(true, false, data.isVip());
        // The cover is requested at 150 by 150, larger than the 90 by 90 of the list row in
        // SubjectAlbumItemView, with a square loading placeholder.
        DynamicItemView.loadImage(coverView, data.getImgPath(), payType, 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getTitle());
        descView.setText(data.getDescription());
    }
}
