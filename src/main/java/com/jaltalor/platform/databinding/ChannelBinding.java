/*
 * Holds the views of one personal FM channel's player, each looked up once in the constructor by
 * its id under the given root through the inherited find. A view missing from the layout leaves
 * its field null, and a view of another class under an id throws ClassCastException while the
 * constructor runs.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * jaltalor_fragment_my_fm_item: one personal FM channel's player.
 */
public class ChannelBinding extends ViewBinding {
    public final View contentView;
    public final ImageView previousButton;
    public final ImageView nextButton;
    public final ImageView playButton;
    public final ImageView pauseButton;
    public final TextView titleText;
    public final TextView albumText;

    public ChannelBinding(View root) {
        super(root);
        contentView = find(R.id.layout_content);
        previousButton = find(R.id.btn_previous);
        nextButton = find(R.id.btn_next);
        // Play and pause are separate image views under separate ids, not one toggling view.
        playButton = find(R.id.btn_play);
        pauseButton = find(R.id.btn_pause);
        titleText = find(R.id.tv_title);
        albumText = find(R.id.tv_album);
    }
}
