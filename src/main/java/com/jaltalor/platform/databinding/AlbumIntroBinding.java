/*
 * Typed views of the album intro page, found once from the root when BindingUtil builds the
 * binding by reflection.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_fragment_album_detail_intro */
public class AlbumIntroBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final ImageView ivCover;
    public final View headerLayout;
    public final TextView tvTitle;
    public final TextView tvAnnouncer;
    public final TextView tvIntro;

    /**
     * Public single-View constructor, the only form BindingUtil can call.
     */
    public AlbumIntroBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        ivCover = find(R.id.iv_cover);
        headerLayout = find(R.id.layout_header);
        tvTitle = find(R.id.tv_title);
        tvAnnouncer = find(R.id.tv_announcer);
        tvIntro = find(R.id.tv_intro);
    }
}
