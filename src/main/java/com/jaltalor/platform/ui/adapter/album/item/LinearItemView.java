/*
 * Shows an AlbumSummary as a list row: cover with pay badge, name, description, track count and
 * formatted play count. It has no click handling of its own. LinearAlbumItemView extends it and,
 * after this bind, may replace the description.
 */
package com.jaltalor.platform.ui.adapter.album.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumSummary;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.PayUtils;

/**
 * A subject's album as a list row: cover (with its pay badge), name, description, track and play counts.
 */
public class LinearItemView extends BaseCustomView implements ItemBinder<AlbumSummary> {

    protected ImageView coverView;
    /**
     * Protected so subclasses can overwrite a view after calling super.bind, as
     * LinearAlbumItemView does with descView.
     */
    protected TextView titleView, descView, countView, playCountView;

    public LinearItemView(Context context) {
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
        // The count comes from tv_episode_count, while the grid card reads tv_count.
        countView = findViewById(R.id.tv_episode_count);
        playCountView = findViewById(R.id.tv_play_count);
    }

    @Override
    public void bind(int position, AlbumSummary data) {
        // Same badge rule as the grid card: the middle argument is fixed false.
        int payType = PayUtils.getPayType(data.isPaid(), false, data.isMemberExclusive());
        DynamicItemView.loadImage(coverView, data.getImgUrl(), payType, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getName());
        descView.setText(data.getDescription());
        // Bare number without a unit, e.g. 12 shows as "12".
        countView.setText(String.valueOf(data.getAudioCount()));
        playCountView.setText(FormatUtils.formatCount(data.getPlaysCount()));
    }
}
