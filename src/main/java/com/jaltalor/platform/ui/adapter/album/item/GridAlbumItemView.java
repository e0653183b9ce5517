/*
 * Shows an AlbumSummary as a grid card: cover with pay badge, name, description, a track count
 * suffixed "集" and a formatted play count. The adapter calls setClickListener to hand over its
 * listener and the card's position. A tap on the cover then reports that stored position, so a
 * reused card reports whichever position it was last given.
 */
package com.jaltalor.platform.ui.adapter.album.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumSummary;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.PayUtils;

/**
 * A subject's album as a grid card; a tap on the cover goes to the click listener with the card's position.
 */
public class GridAlbumItemView extends BaseCustomView implements ClickHost, ItemBinder<AlbumSummary> {

    private ImageView coverView;
    private TextView titleView, descView, countView, playCountView;
    /**
     * Both stay at null and 0 until setClickListener runs; onClick reads them.
     */
    private OnItemClickListener listener;
    private int position;

    public GridAlbumItemView(Context context) {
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
        countView = findViewById(R.id.tv_count);
        playCountView = findViewById(R.id.tv_play_count);
        // Only the cover is clickable; taps elsewhere on the card do nothing.
        coverView.setOnClickListener(this);
    }

    @Override
    public void bind(int position, AlbumSummary data) {
        // The second argument is always false here, so the badge depends only on the paid and
        // member-exclusive flags.
        int payType = PayUtils.getPayType(data.isPaid(), false, data.isMemberExclusive());
        DynamicItemView.loadImage(coverView, data.getImgUrl(), payType, 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getName());
        descView.setText(data.getDescription());
        // Appends the unit, e.g. 12 tracks show as "12集", whereas LinearItemView shows the bare
        // number.
        countView.setText(data.getAudioCount() + "集");
        playCountView.setText(FormatUtils.formatCount(data.getPlaysCount()));
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A tap before setClickListener has run is ignored rather than failing.
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }
}
