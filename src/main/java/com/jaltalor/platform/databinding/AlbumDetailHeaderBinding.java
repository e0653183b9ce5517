/*
 * Holds typed references to the views of the push-mode album header, each looked up once from the
 * inflated root; BindingUtil builds it by reflection when that layout is inflated.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * jaltalor_flavor_wifi_fragment_album_detail_header: a push-mode album's header.
 */
public class AlbumDetailHeaderBinding extends ViewBinding {
    public final ViewGroup headerContainer;
    public final View statusBar;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView anchorText;
    public final TextView trackCountText;
    public final TextView playCountText;
    public final TextView introText;
    public final TextView sortButton;
    /**
     * Kept as a plain View, so whatever widget the layout uses for play-all fits here.
     */
    public final View playAllButton;

    /**
     * Must stay public with this single View parameter, since BindingUtil looks the constructor up
     * by exactly that signature.
     */
    public AlbumDetailHeaderBinding(View root) {
        super(root);
        headerContainer = find(R.id.layout_header);
        statusBar = find(R.id.view_status_bar);
        coverImage = find(R.id.iv_cover);
        titleText = find(R.id.tv_title);
        anchorText = find(R.id.tv_anchor);
        trackCountText = find(R.id.tv_track_count);
        playCountText = find(R.id.tv_play_count);
        introText = find(R.id.tv_intro);
        sortButton = find(R.id.tv_list_sort);
        playAllButton = find(R.id.tv_play_all);
    }
}
