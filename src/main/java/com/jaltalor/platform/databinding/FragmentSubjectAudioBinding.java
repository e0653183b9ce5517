/*
 * Finds the header of a subject album detail page once by id: the header layout, cover,
 * description and a spacer.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/** jaltalor_fragment_subject_album_detail_header; its callers name the description and cover in two ways. */
public class FragmentSubjectAudioBinding extends ViewBinding {
    public final View headerLayout;
    public final ImageView ivCover;
    public final TextView tvDescription;
    public final ImageView coverView;
    public final TextView descriptionView;
    public final View spacerView;

    public FragmentSubjectAudioBinding(View root) {
        super(root);
        headerLayout = find(R.id.layout_header);
        ivCover = find(R.id.iv_cover);
        tvDescription = find(R.id.tv_description);
        // coverView and descriptionView alias ivCover and tvDescription; each pair is one widget,
        // so a change through either name shows on the same view.
        coverView = ivCover;
        descriptionView = tvDescription;
        spacerView = find(R.id.view_spacer);
    }
}
