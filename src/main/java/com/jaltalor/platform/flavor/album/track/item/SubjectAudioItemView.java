/*
 * Track row for AlbumDetailResponse.AlbumTrack items with a push button and a try-listen button.
 * bindData picks the try-listen icon by matching the item's originId against the inherited
 * playingItem. A push click goes to the inherited clickListener. A play click asks the
 * TrackPlayCallback to toggle playback and shows the icon it implies at once.
 */
package com.jaltalor.platform.flavor.album.track.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import com.jaltalor.platform.flavor.provider.player.PlayerEntranceManager;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.adapter.item.album.OrderItemView;

/**
 * 描述：专辑声音item，带推送和试听按钮
 *
 */

public class SubjectAudioItemView extends OrderItemView {

    private final TrackPlayCallback playState;
    private ImageView playButton;

    public SubjectAudioItemView(Context context, TrackPlayCallback callback) {
        super(context);
        this.playState = callback;
    }

    /**
     * Both callback hooks are empty, so OrderItemView gets no extra work on reset or bind.
     */
    @Override
    protected Callback<AlbumDetailResponse.AlbumTrack> createCallback(OrderItemView itemView) {
        return new Callback<AlbumDetailResponse.AlbumTrack>() {
            @Override
            public void onReset() {

            }

            @Override
            public void onBind(int position, AlbumDetailResponse.AlbumTrack item) {

            }
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both buttons route to onClick below, which tells them apart by id.
        findViewById(R.id.iv_push).setOnClickListener(this);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // The play button's visibility is fixed when the view is created, from the
        // PlayerEntranceManager flag at that moment.
        playButton.setVisibility(PlayerEntranceManager.getInstance().isEnabled() ? VISIBLE : GONE);
    }


    @Override
    public void bindData(int position, AlbumDetailResponse.AlbumTrack item) {
        super.bindData(position, item);

        // The stop icon shows only when playingItem's id equals this item's originId and it is
        // playing; a null playingItem, a null id or another id shows try-listen.
        if (playingItem == null || playingItem.getPlayingId() == null || !playingItem.getPlayingId().equals(item.getOriginId())) {
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        } else {
            playButton.setImageResource(playingItem.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_subject_audio;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (null != clickListener) {
                // The item is attached as the view's tag before the listener runs, so the listener
                // can read it from the view.
                v.setTag(item);
                clickListener.onItemClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // The icon follows togglePlay's result at once instead of waiting for a rebind;
            // position is passed unchanged.
            playButton.setImageResource(playState.togglePlay(position)
                    ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }


}
