/*
 * Row view for a play-history entry, created by MixedAdapter for history items. bind loads the
 * cover with a pay type built from the entry's paid and VIP flags. It then fills in the track
 * title, album title, track length and the point playback reached.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.PayUtils;

public class RecentPlayItemView extends BaseCustomView implements ItemBinder<PlayHistoryResponse.PlayHistoryItem> {

    private ImageView coverView;
    private TextView titleView, descView, durationView, playPositionView;

    public RecentPlayItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recent_play;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        durationView = findViewById(R.id.tv_duration);
        playPositionView = findViewById(R.id.tv_play_position);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void bind(int position, PlayHistoryResponse.PlayHistoryItem data) {
        // The pay type comes from three flags on the entry itself rather than from an album
        // object.
        int payType = PayUtils.getPayType(data.isPaid(), data.isVipFree(), data.isVipExclusive());
        DynamicItemView.loadImage(coverView, data.getCoverUrl(), payType, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        // The text view named desc carries the album title, and the title view carries the track
        // title.
        descView.setText(data.getAlbumTitle());
        titleView.setText(data.getTrackTitle());
        durationView.setText(FormatUtils.formatDuration(data.getTrackDuration()));
        // The resume point uses the same duration format as the track length, behind a fixed
        // label.
        playPositionView.setText("播放至" + FormatUtils.formatDuration(data.getBreakSecond()));
    }
}
