/*
 * Row view for a recommended album with a collect toggle. bind fills in the cover, title, intro,
 * episode count and play count, then sets the collect icon from the helper's collected state for
 * the album id. A tap on the icon goes through onClick to the listener and position set by
 * setClickListener. updateCollectIcon can be called again after the state changes to repaint the
 * icon.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.ui.fragment.album.CollectAlbumFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.ui.view.RateImageView;

public class RecommendAlbumItemView extends BaseCustomView implements ClickHost, ItemBinder<AlbumDetail> {

    /**
     * Supplied at construction and queried on every bind and icon refresh, so it must be non-null.
     */
    private final CollectAlbumFragment.CollectHelper collectHelper;
    private RateImageView coverView;
    private TextView countView, playCountView, titleView, descView;
    private ImageView collectIcon;
    private OnItemClickListener collectListener;
    private int collectPosition;

    public RecommendAlbumItemView(Context context, CollectAlbumFragment.CollectHelper helper) {
        super(context);
        collectHelper = helper;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_album;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img);
        countView = findViewById(R.id.tv_count);
        playCountView = findViewById(R.id.tv_play_count);
        collectIcon = findViewById(R.id.iv_collect);
        // The icon's click listener is attached as soon as the views are found. Clicks before
        // setClickListener are dropped by the null check in onClick.
        collectIcon.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
    }

    @Override
    public void bind(int position, AlbumDetail data) {
        BitmapTransforms.loadImage(coverView, data.getLargeCoverUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 6, 150, 150);
        titleView.setText(data.getAlbumTitle());
        descView.setText(data.getAlbumIntro());
        // The episode count is followed by a fixed unit character.
        countView.setText(data.getIncludeTrackCount() + "集");
        playCountView.setText(FormatUtils.formatCount(data.getPlayCount()));
        // The numeric album id is passed to the helper as a string.
        updateCollectIcon(String.valueOf(data.getId()));
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        collectListener = listener;
        collectPosition = position;
    }

    public void updateCollectIcon(String albumId) {
        if (collectHelper.isCollected(albumId)) {
            collectIcon.setImageResource(R.mipmap.jaltalor_babylove_ic_collect_h);
        } else {
            collectIcon.setImageResource(R.mipmap.jaltalor_babylove_ic_collect_n);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_collect) {
            if (collectListener != null) {
                collectListener.onItemClick(v, collectPosition);
            }
        }
    }
}
