/*
 * Finds the shared header's title bar and the image behind it once by id; either field is null if
 * its id is absent.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_base_header_title_bar */
public class TitleBarBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final ImageView titleBackground;

    public TitleBarBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        titleBackground = find(R.id.iv_title_background);
    }
}
