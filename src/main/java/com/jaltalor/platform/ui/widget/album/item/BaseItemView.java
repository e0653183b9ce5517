/*
 * Inflates the subclass's layout into this frame in the constructor. It then looks up five album
 * views by fixed ids and keeps them in protected fields for subclasses to fill. If the layout
 * lacks one of those ids, that field stays null.
 */
package com.jaltalor.platform.ui.widget.album.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * An album row inflated from the subclass's layout: cover, title, intro, track and play counts.
 */
public abstract class BaseItemView extends FrameLayout {
    protected ImageView coverView;
    protected TextView titleView;
    protected TextView introView;
    protected TextView trackCountView;
    protected TextView playCountView;

    public BaseItemView(Context context) {
        super(context);
        // getLayoutId runs from this superclass constructor, before subclass fields are
        // initialised, so it must return a value that does not depend on instance state.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        coverView = findViewById(R.id.iv_album_cover);
        titleView = findViewById(R.id.tv_album_title);
        introView = findViewById(R.id.tv_album_intro);
        trackCountView = findViewById(R.id.tv_track_count);
        playCountView = findViewById(R.id.tv_play_count);
    }

    protected abstract int getLayoutId();
}
