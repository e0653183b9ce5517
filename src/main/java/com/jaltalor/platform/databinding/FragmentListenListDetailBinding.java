/*
 * Finds the description text and rated cover image of a listen list detail header once by id; a
 * subclass reuses the description field under another name.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;

/** jaltalor_fragment_listen_list_detail_header */
public class FragmentListenListDetailBinding extends ViewBinding {
    public final TextView tvDescription;
    public final RateImageView ivCover;

    public FragmentListenListDetailBinding(View root) {
        super(root);
        tvDescription = find(R.id.tv_description);
        ivCover = find(R.id.iv_cover);
    }
}
