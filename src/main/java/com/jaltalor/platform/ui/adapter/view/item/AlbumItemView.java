/*
 * Row view for one album. It uses the layout from getLayoutId, looks up the cover, title, intro,
 * episode-count and play-count views once in initViews, and fills them in bind from an
 * AlbumDetail. setBackgroundRes lets a caller such as SectionAdapter restyle the layout root and
 * chain the call.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.PayUtils;

public class AlbumItemView extends BaseCustomView implements ItemBinder<AlbumDetail> {

    protected ImageView coverView;
    protected TextView titleView, descView, episodeCountView, playCountView;

    public AlbumItemView(Context context) {
        super(context);
    }

    /**
     * Does nothing when the layout has no root with this id. It returns this view either way, so a
     * factory can return the result directly.
     */
    public AlbumItemView setBackgroundRes(int resId) {
        View root = findViewById(R.id.layout_l_big_1_root);
        if (root != null) {
            root.setBackgroundResource(resId);
        }
        return this;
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
        episodeCountView = findViewById(R.id.tv_episode_count);
        playCountView = findViewById(R.id.tv_play_count);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void bind(int position, AlbumDetail data) {
        // The album's pay type is passed along with the middle-size cover URL.
        DynamicItemView.loadImage(coverView, data.getMiddleCoverUrl(), PayUtils.getAlbumPayType(data), 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getAlbumTitle());
        descView.setText(data.getAlbumIntro());
        // The track count is shown as a plain number, while the play count goes through
        // FormatUtils.formatCount.
        episodeCountView.setText(String.valueOf(data.getIncludeTrackCount()));
        playCountView.setText(FormatUtils.formatCount(data.getPlayCount()));
    }
}
