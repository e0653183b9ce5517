/*
 * Thin helpers over Glide: one returns a request manager for a context, the other loads a URL
 * straight into an ImageView.
 */
package com.dradetix.android.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image loading, on Glide.
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static void load(ImageView imageView, String url) {
        // Glide.with(view) ties the request to the lifecycle of the view's host screen.
        Glide.with(imageView).load(url).into(imageView);
    }
}
