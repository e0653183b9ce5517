/*
 * Holds the banner's root ImageView so the adapter can load images and set clicks without view
 * lookups.
 */
package com.dradetix.android.ui.adapter.banner;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public BannerViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
