/*
 * Finds the header views of a downloaded album's detail page once by id: title, download count,
 * cover and an album entry area.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/** jaltalor_fragment_downloaded_album_detail_header */
public class DownloadedAlbumDetailBinding extends ViewBinding {
    public final ViewGroup layoutHeader;
    public final TextView tvTitle;
    public final TextView tvDownloadCount;
    public final View albumEntry;
    public final ImageView ivCover;

    public DownloadedAlbumDetailBinding(View root) {
        super(root);
        layoutHeader = find(R.id.layout_header);
        tvTitle = find(R.id.tv_title);
        tvDownloadCount = find(R.id.tv_download_count);
        // Typed as plain View, so any view class the layout uses under this id is accepted without
        // a cast failure.
        albumEntry = find(R.id.layout_album_entry);
        ivCover = find(R.id.iv_cover);
    }
}
