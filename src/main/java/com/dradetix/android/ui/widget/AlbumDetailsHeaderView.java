/*
 * Header for an album detail screen: it inflates its own layout and shows an album's cover, title,
 * description and either an episode count or popularity. Taps on its phone-play and device-play
 * buttons are forwarded to an OnPlayListener. setupData stores the album that both buttons pass
 * back, so taps do nothing until setupData and setOnPlayListener have both been called.
 */
package com.dradetix.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradetix.android.common.ImageLoader;
import com.dradetix.android.entity.album.AlbumListBean;
import com.netradio.tingduoduo.R;

public class AlbumDetailsHeaderView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvThumb;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvCount;
    private LinearLayout mLlEmpty;

    private OnPlayListener onPlayListener;
    /**
     * Null until setupData runs; onClick checks it before calling the listener.
     */
    private AlbumListBean albumListBean;

    public AlbumDetailsHeaderView(Context context) {
        this(context, null);
    }

    public AlbumDetailsHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumDetailsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_album_details_header, this);
        mIvThumb = findViewById(R.id.iv);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvCount = findViewById(R.id.tv_count);
        mLlEmpty = findViewById(R.id.ll_empty);

        // Both play buttons share this view's onClick, which tells them apart by id.
        findViewById(R.id.tv_phone_play).setOnClickListener(this);
        findViewById(R.id.tv_device_play).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_play:
                if (null != onPlayListener && null != albumListBean) {
                    onPlayListener.onPhonePlay(albumListBean);
                }
                break;
            case R.id.tv_device_play:
                if (null != onPlayListener && null != albumListBean) {
                    onPlayListener.onDevicePlay(albumListBean);
                }
                break;
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * album must not be null, since its fields are read right away; the flag switches the bottom
     * area between the empty panel and the count text.
     */
    public void setupData(AlbumListBean album, boolean isXmlyLoadError) {
        this.albumListBean = album;
        ImageLoader.with(getContext()).load(album.getDisplayThumb()).centerCrop().into(mIvThumb);
        mTvTitle.setText(album.getTitle());
        mTvDesc.setText(album.getDescription());

        if (isXmlyLoadError) {
            mLlEmpty.setVisibility(View.VISIBLE);
            // The count is cleared so text from an earlier album does not remain beside the empty
            // panel.
            mTvCount.setText("");
        } else {
            mLlEmpty.setVisibility(View.GONE);
            // A non-empty program count such as "12" shows as "12期"; when it is null or empty, the
            // popularity value is shown as is.
            if (!TextUtils.isEmpty(album.getProgram_count())) {
                mTvCount.setText(String.format("%s期", album.getProgram_count()));
            } else {
                mTvCount.setText(album.getPopularity());
            }
        }
    }

    public interface OnPlayListener {
        void onPhonePlay(AlbumListBean album);

        void onDevicePlay(AlbumListBean album);
    }

}
