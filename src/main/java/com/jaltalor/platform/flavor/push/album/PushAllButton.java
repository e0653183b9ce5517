/*
 * Album-detail card button that sends the album's tracks to a connected device instead of playing
 * them locally. A button click and a per-item play both build the same two inputs from the card's
 * album data: an XYAlbums summary and one XYAudioEntity per track. Both then hand these to the
 * push manager with a start index. On a click, the local player is checked first: while it is
 * active and playing, the click only pauses it and pushes nothing.
 */
package com.jaltalor.platform.flavor.push.album;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.view.knowledge.KnowledgeCardView;
import com.jaltalor.platform.http.bean.album.AlbumDetailBean;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.PlaylistUtils;

import java.util.List;

/**
 * Title: 专辑详情-推送全部按钮.
 */
public class PushAllButton extends KnowledgeCardView {

    public PushAllButton(Context context) {
        super(context);
    }

    /**
     * Builds the album summary from the card's data; a null track list counts as zero tracks, and
     * the album is always marked as not paid.
     */
    private XYAlbums inflateLayout() {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(data.getAlbumId()));
        xyAlbums.setAlbumName(data.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(data.getCoverUrl());
        xyAlbums.setTotalTracks(data.getTracks() == null ? 0 : data.getTracks().size());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    /**
     * Maps each track to a pushable entry that keeps its own id, title and URL but takes artist,
     * image and album fields from the album; duration and size are left at 0.
     */
    private List<XYAudioEntity> getPlaylistFromTracks() {
        return PlaylistUtils.convertList(new Converter<AlbumDetailBean.TrackInfo, XYAudioEntity>() {

            @SuppressWarnings("SpellCheckingInspection")
            @Override
            public XYAudioEntity convert(AlbumDetailBean.TrackInfo bean) {
                XYAudioEntity audioEntity = new XYAudioEntity();
                audioEntity.setId(bean.getId());
                audioEntity.setTitle(bean.getTitle());
                audioEntity.setArtist(data.getAlbumTitle());
                audioEntity.setUrl(bean.getUrl());
                audioEntity.setImgUrl(data.getCoverUrl());
                audioEntity.setShouldPaid(false);
                audioEntity.setDuration(0);
                audioEntity.setSize(0);
                audioEntity.setAlbumId(String.valueOf(data.getAlbumId()));
                audioEntity.setAlbumTitle(data.getAlbumTitle());
                return audioEntity;
            }
        }, data.getTracks());
    }

    @Override
    protected void initViews() {
        super.initViews();
        allButton.setText("推送全部");
    }

    @Override
    protected void onPlayItem(int position) {
        // Album and list are rebuilt on every call, so the push reflects the card's current data;
        // position goes through unchanged as the start index.
        XYAlbums xyAlbums = inflateLayout();
        List<XYAudioEntity> audioList = getPlaylistFromTracks();

        XYPushAudioToDeviceManager.getInstance()
            .notifyPushAudioCommonToDevice(xyAlbums, audioList , position);
    }

    @Override
    public void updatePlayButton(boolean isPlaying) {
        // The label is the same whatever isPlaying says, so pausing through onClick leaves the
        // button text as it was.
        allButton.setText("推送全部");
    }

    @Override
    public void onClick(View view) {
        if (view == allButton) {
            LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance(getContext());
            // -1 is pushed when PlayerState reports the player inactive; when it is active but
            // paused, the local player's current index is pushed instead.
            int index = -1;
            if (PlayerState.isActive()) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    updatePlayButton(false);
                    return;
                }
                index = audioPlayer.getCurrentIndex();
            }
            XYAlbums xyAlbums = inflateLayout();
            List<XYAudioEntity> audioList = getPlaylistFromTracks();

            XYPushAudioToDeviceManager.getInstance()
                    .notifyPushAudioCommonToDevice(xyAlbums, audioList , index);
        }
    }
}
