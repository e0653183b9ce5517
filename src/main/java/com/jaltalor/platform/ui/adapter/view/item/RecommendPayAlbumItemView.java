/*
 * Row view for a recommended paid album that shows its large cover with the album's pay type, plus
 * the title and intro. The episode-count and play-count views are looked up but hidden on every
 * bind.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.ui.view.RateImageView;

public class RecommendPayAlbumItemView extends BaseCustomView implements ItemBinder<AlbumDetail> {

    private RateImageView coverView;
    private TextView countView, playCountView, titleView, descView;

    public RecommendPayAlbumItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_pay_album;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img);
        countView = findViewById(R.id.tv_count);
        playCountView = findViewById(R.id.tv_play_count);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
    }

    @Override
    public void bind(int position, AlbumDetail data) {
        int payType = PayUtils.getAlbumPayType(data);
        // The large cover URL is used here, together with the pay type derived from the album.
        DynamicItemView.loadImage(coverView, data.getLargeCoverUrl(), payType, 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getAlbumTitle());
        descView.setText(data.getAlbumIntro());
        // INVISIBLE rather than GONE keeps the space of both count views, so the row layout does
        // not shift. Nothing in this class shows them again.
        countView.setVisibility(View.INVISIBLE);
        playCountView.setVisibility(View.INVISIBLE);
    }
}
