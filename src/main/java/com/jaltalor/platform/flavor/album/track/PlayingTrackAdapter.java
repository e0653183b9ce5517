/*
 * Section adapter whose download rows are TrackSearchItemView instances sharing one
 * TrackPlayCallback. setPlayingItem only stores the current playing item. markDownloadedView
 * copies it into each TrackSearchItemView row it is given, so a row's try-listen icon reflects a
 * new value only after markDownloadedView runs for that row again.
 */
package com.jaltalor.platform.flavor.album.track;

import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.album.track.item.TrackSearchItemView;
import com.jaltalor.platform.ui.adapter.SectionAdapter;
import com.jaltalor.platform.util.callback.PlayingAware;
import com.jaltalor.platform.util.callback.PlayingItem;

/**
 * 描述：声音列表，条目显示当前播放状态
 */

public class PlayingTrackAdapter extends SectionAdapter implements PlayingAware {

    private TrackPlayCallback callback;
    private PlayingItem playingItem;

    public PlayingTrackAdapter(Context context, TrackPlayCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void markDownloadedView(View convertView) {
        // Views of other types are left untouched.
        if (convertView instanceof TrackSearchItemView) {
            ((TrackSearchItemView) convertView).setPlayingItem(playingItem);
        }

    }

    @Override
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    protected View createDownloadView() {
        return new TrackSearchItemView(context, callback);
    }

}
