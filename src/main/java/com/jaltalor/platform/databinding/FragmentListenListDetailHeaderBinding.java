package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.TextView;

/** jaltalor_fragment_listen_list_detail_header as the track list names it: the intro is the description. */
public class FragmentListenListDetailHeaderBinding extends FragmentListenListDetailBinding {
    public final TextView tvIntro;

    public FragmentListenListDetailHeaderBinding(View root) {
        super(root);
        // An alias: tvIntro and tvDescription are the same TextView.
        tvIntro = tvDescription;
    }
}
