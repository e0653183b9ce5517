/*
 * Holds typed references to the views of the free album header, each looked up once from the
 * inflated root when the binding is built; BindingUtil creates it by reflection for that layout.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/** jaltalor_fragment_album_detail_header: a free album's header. */
public class AlbumDetailBinding extends ViewBinding {
    public final ViewGroup headerLayout;
    public final ViewGroup headerContent;
    public final ImageView ivCover;
    public final TextView tvTitle;
    public final TextView tvAnnouncer;
    public final TextView tvTrackCount;
    public final TextView tvPlayCount;
    public final TextView tvIntro;
    public final TextView tvOrder;

    /**
     * Must stay public and take a single View, because BindingUtil finds it with
     * getConstructor(View.class).
     */
    public AlbumDetailBinding(View root) {
        super(root);
        headerLayout = find(R.id.header_layout);
        headerContent = find(R.id.header_content);
        ivCover = find(R.id.iv_cover);
        tvTitle = find(R.id.tv_title);
        tvAnnouncer = find(R.id.tv_announcer);
        tvTrackCount = find(R.id.tv_track_count);
        tvPlayCount = find(R.id.tv_play_count);
        tvIntro = find(R.id.tv_intro);
        tvOrder = find(R.id.tv_order);
    }
}
