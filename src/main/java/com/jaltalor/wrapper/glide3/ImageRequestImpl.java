/*
 * Builds Glide 3 image loads behind the ImageLoader.ImageRequest interface. The setters only
 * record options in fields and return this, so calls can be chained. Only into(...) calls
 * buildRequest, which turns the current fields into a Glide request and starts it, so all options
 * must be set before into. Each into builds a fresh request, so options carry over if the same
 * object is used again.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jaltalor.imagecore.ImageLoader;

public class ImageRequestImpl implements ImageLoader.ImageRequest {
    /**
     * Passed to Glide.with, which ties the load to this context, and to every glide3
     * transformation that parseTransform creates.
     */
    private final Context context;

    /**
     * Null leaves Glide's default disk cache strategy in place.
     */
    private ImageLoader.DiskCacheStrategy cacheStrategy;
    /**
     * Zero means no cross fade is applied.
     */
    private int crossFadeDuration;
    /**
     * Both resource ids default to 0 and are passed to Glide even when they were never set.
     */
    private int errorResourceId;
    private int placeholderResourceId;
    private ImageLoader.RequestListener requestListener;
    private ImageLoader.BitmapTransform[] transforms;
    private String url;

    public ImageRequestImpl(Context context) {
        this.context = context;
    }

    /**
     * Maps ALL, NONE and SOURCE directly, and every other constant to RESULT. It is only called
     * after a null check, because a switch on a null enum throws.
     */
    private static DiskCacheStrategy parseCacheStrategy(ImageLoader.DiskCacheStrategy cacheStrategy) {
        switch (cacheStrategy) {
            case ALL:
                return DiskCacheStrategy.ALL;
            case NONE:
                return DiskCacheStrategy.NONE;
            case SOURCE:
                return DiskCacheStrategy.SOURCE;
            default:
                return DiskCacheStrategy.RESULT;
        }
    }

    /**
     * Converts each known imagecore transformation into its glide3 counterpart, in order, and
     * skips unknown types. For example, [Blur, unknown, CropCircle] yields two entries combined
     * into a MultiTransformation, which applies them in that order. It throws when nothing is
     * recognised, including for an empty array.
     */
    public static Transformation<Bitmap> parseTransform(Context context, ImageLoader.BitmapTransform[] transforms) {
        Transformation[] list = new Transformation[transforms.length];
        int length = 0;
        for (ImageLoader.BitmapTransform transform : transforms) {
            if (transform instanceof com.jaltalor.imagecore.transformations.BlurTransformation) {
                com.jaltalor.imagecore.transformations.BlurTransformation.Value value = ((com.jaltalor.imagecore.transformations.BlurTransformation) transform).getValue();
                list[length] = new com.jaltalor.wrapper.glide3.BlurTransformation(
                        context, value.getRadius(), value.getSamplingWidth(), value.getSamplingHeight());
                length++;
            } else if (transform instanceof com.jaltalor.imagecore.transformations.ColorFilterTransformation) {
                com.jaltalor.imagecore.transformations.ColorFilterTransformation.Value value = ((com.jaltalor.imagecore.transformations.ColorFilterTransformation) transform).getValue();
                list[length] = new com.jaltalor.wrapper.glide3.ColorFilterTransformation(context, value.getColor());
                length++;
            } else if (transform instanceof com.jaltalor.imagecore.transformations.RoundedCornersTransformation) {
                com.jaltalor.imagecore.transformations.RoundedCornersTransformation.Value value = ((com.jaltalor.imagecore.transformations.RoundedCornersTransformation) transform).getValue();
                list[length] = new com.jaltalor.wrapper.glide3.RoundedCornersTransformation(
                        context, value.getRadius(), value.getMargin(), value.getCornerType());
                length++;
            } else if (transform instanceof com.jaltalor.imagecore.transformations.LabelMergeTransformation) {
                com.jaltalor.imagecore.transformations.LabelMergeTransformation.Value value = ((com.jaltalor.imagecore.transformations.LabelMergeTransformation) transform).getValue();
                list[length] = new com.jaltalor.wrapper.glide3.LabelMergeTransformation(context, value.getLabelResId());
                length++;
            } else if (transform instanceof com.jaltalor.imagecore.transformations.CropCircleTransformation) {
                list[length] = new com.jaltalor.wrapper.glide3.CropCircleTransformation(context);
                length++;
            } else if (transform instanceof com.jaltalor.imagecore.transformations.ScaleTransformation) {
                com.jaltalor.imagecore.transformations.ScaleTransformation.Value value = ((com.jaltalor.imagecore.transformations.ScaleTransformation) transform).getValue();
                list[length] = new com.jaltalor.wrapper.glide3.ScaleTransformation(context, value.getWidth(), value.getHeight());
                length++;
            }
        }
        if (length == 0) {
            throw new RuntimeException("transformations is Empty!");
        } else {
            // Trims the unused tail slots left by skipped types, so MultiTransformation never
            // receives null entries.
            if (length < transforms.length) {
                Transformation[] newList = new Transformation[length];
                System.arraycopy(list, 0, newList, 0, length);
                list = newList;
            }
            // A single transformation is returned directly rather than wrapped in
            // MultiTransformation.
            if (list.length == 1) {
                return (Transformation) list[0];
            } else {
                return new MultiTransformation<>(list);
            }
        }
    }

    @Override
    public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transforms) {
        this.transforms = transforms;
        return this;
    }

    /**
     * Applies placeholder, error, cache, listener, transformation and cross fade to one Glide
     * request, and returns it without starting it.
     */
    public DrawableTypeRequest<String> buildRequest() {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        request.placeholder(placeholderResourceId);
        request.error(errorResourceId);
        if (cacheStrategy != null) {
            request.diskCacheStrategy(parseCacheStrategy(cacheStrategy));
            // NONE also turns off the memory cache, so the image is neither cached on disk nor
            // kept in memory.
            if (cacheStrategy == ImageLoader.DiskCacheStrategy.NONE) {//清除内存缓存
                request.skipMemoryCache(true);
            }
        }

        if (requestListener != null) {
            // The adapter drops Glide's Target argument and returns the listener's result
            // unchanged; in Glide 3, returning true stops Glide from handling that event itself.
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return requestListener.onException(e, model, isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return requestListener.onResourceReady(resource, model, isFromMemoryCache, isFirstResource);
                }
            });
        }

        Transformation<Bitmap> transformation = null;
        // Guarding on length keeps an empty array from reaching parseTransform, which throws when
        // it gets no transformations.
        if (transforms != null && transforms.length > 0) {
            transformation = parseTransform(context, transforms);
        }
        if (transformation != null) {
            request.bitmapTransform(new Transformation[]{transformation});
        }

        if (crossFadeDuration != 0) {
            request.crossFade(crossFadeDuration);
        }
        return request;
    }

    @Override
    public ImageLoader.ImageRequest crossFade() {
        // Glide 3 takes the cross fade duration in milliseconds, so this sets 50 ms.
        crossFadeDuration = 50;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest crossFade(int duration) {
        crossFadeDuration = duration;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy strategy) {
        this.cacheStrategy = strategy;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest error(int resourceId) {
        errorResourceId = resourceId;
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        buildRequest().into(imageView);
    }

    @Override
    public void into(final ImageLoader.Target target) {
        // Only successful results reach the ImageLoader.Target; this target does not forward load
        // failures.
        buildRequest().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                target.onResourceReady(resource);
            }
        });
    }

    @Override
    public ImageLoader.ImageRequest listener(ImageLoader.RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest placeholder(int resourceId) {
        placeholderResourceId = resourceId;
        return this;
    }

}
