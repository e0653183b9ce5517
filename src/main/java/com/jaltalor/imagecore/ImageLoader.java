package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaltalor.wrapper.glide4.ImageRequestImpl;

/**
 * Image loading facade: with(context) starts a request that the Glide 4 wrapper carries out.
 */
public class ImageLoader {

    /**
     * Every call starts a new request bound to the given context.
     */
    public static ImageRequest with(Context context) {
        return new ImageRequestImpl(context);
    }

    public enum DiskCacheStrategy {
        ALL, NONE, SOURCE, RESULT
    }

    /**
     * Marker of the transformation values in imagecore.transformations.
     */
    public interface BitmapTransform {
    }

    /**
     * Receives the loaded drawable directly, for callers that have no ImageView to load into.
     */
    public interface Target {
        void onResourceReady(Drawable drawable);
    }

    public interface RequestListener {
        boolean onException(Exception e, String model, boolean isFirstResource);

        boolean onResourceReady(Drawable resource, String model, boolean isFromMemoryCache, boolean isFirstResource);
    }

    /**
     * Every option returns the request so calls can be chained. A call to into() ends the chain.
     */
    public interface ImageRequest {
        ImageRequest load(String url);

        ImageRequest placeholder(int placeholderResourceId);

        ImageRequest error(int errorResourceId);

        ImageRequest crossFade();

        ImageRequest crossFade(int crossFadeDuration);

        ImageRequest diskCacheStrategy(DiskCacheStrategy cacheStrategy);

        /**
         * Varargs, so several transformation values can be passed together.
         */
        ImageRequest bitmapTransform(BitmapTransform... transforms);

        ImageRequest listener(RequestListener requestListener);

        void into(ImageView view);

        void into(Target target);
    }
}
