/*
 * Acts as the single entry point for image loading. On first use it builds an ImageLoadingEngine
 * from loaderClass by reflection, then forwards each request to that engine.
 */
package com.jaltalor.platform.player.audio.state;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 图片加载门户
 */

public class ImageHelper {
    private static Class<? extends ImageLoadingEngine> loaderClass = ImageCoreLoader.class;
    private static ImageLoadingEngine loader;

    public static void loadImage(Context context, String url, ImageLoadCallback callback) {
        // When reflection fails the engine stays null and the request is dropped without calling
        // back; the next call tries again.
        if (loader == null)
            loader = ClassUtil.createInstance(loaderClass);
        if (loader != null)
            loader.load(context, url, callback);
    }


    public interface ImageLoadingEngine {
        void load(Context context, String url, ImageLoadCallback callback);
    }

    public interface ImageLoadCallback {
        void onLoaded(Drawable drawable);
    }
}
