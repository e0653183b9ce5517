/*
 * Inflates the subclass's layout into this frame in the constructor and looks up five album views
 * by fixed ids, which subclasses then fill.
 */
package com.jaltalor.platform.ui.list.item.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * An album row inflated from the subclass's layout: cover, title, subtitle, track and play counts.
 */
public abstract class BaseViewHolder extends FrameLayout {
    protected ImageView image;
    protected TextView title;
    protected TextView subtitle;
    protected TextView trackCount;
    protected TextView playCount;

    public BaseViewHolder(Context context) {
        super(context);
        // getLayoutId runs inside the superclass constructor, before subclass fields are set, so
        // it must return a constant and not read instance state.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        image = findViewById(R.id.iv_album_cover);
        title = findViewById(R.id.tv_album_title);
        subtitle = findViewById(R.id.tv_album_intro);
        trackCount = findViewById(R.id.tv_track_count);
        playCount = findViewById(R.id.tv_play_count);
    }

    protected abstract int getLayoutId();
}
