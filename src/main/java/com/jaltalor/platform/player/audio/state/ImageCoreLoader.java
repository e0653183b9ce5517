/*
 * Loads an image URL through the imagecore ImageLoader and passes the resulting Drawable to the
 * caller's callback; ImageHelper creates this engine by default.
 */
package com.jaltalor.platform.player.audio.state;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jaltalor.imagecore.ImageLoader;

/**
 * 图片加载器实现，此实现基于imagecore模块
 *
 */

public class ImageCoreLoader implements ImageHelper.ImageLoadingEngine {
    //imagecore 模块**是否可用**
    private final boolean available = ClassUtil.classExists("com.jaltalor.imagecore.ImageLoader");

    @Override
    public void load(Context context, String url, ImageHelper.ImageLoadCallback callback) {
        // The flag is set once per instance at construction. When imagecore is missing, the method
        // returns and the callback is never called.
        if (!available) return;

        ImageLoader.with(context)
                .load(url)
                .into(new com.jaltalor.imagecore.ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        // The callback runs only from onResourceReady; no other outcome reaches it
                        // here.
                        callback.onLoaded(drawable);
                    }
                });
    }
}
