package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;

/**
 * jaltalor_fragment_music: the content home's frame; its content (layout_fragment_music_root) holds the channel
 * tabs page.
 */
public class JaltalorFragmentMusicBinding extends ViewBinding {
    public final View contentLayout;

    public JaltalorFragmentMusicBinding(View root) {
        super(root);
        // The field holds the view with the id layout_fragment_music_root.
        contentLayout = find(R.id.layout_fragment_music_root);
    }
}
