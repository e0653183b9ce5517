/*
 * Implements the library-neutral ImageLoader.ImageRequest on top of Glide 4. The fluent setters
 * only record values in fields, and nothing is loaded until one of the into methods calls
 * buildRequest. buildRequest turns the recorded placeholder, error, cache policy, listener,
 * transforms and cross-fade into a Glide RequestBuilder. parseTransform translates the imagecore
 * transform descriptions into this package's or the glide-transformations library's Bitmap
 * transformations. Each setter returns this object, and buildRequest reads the fields only when it
 * is called, so the last value set before into wins.
 */
package com.jaltalor.wrapper.glide4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jaltalor.imagecore.ImageLoader;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageRequestImpl implements ImageLoader.ImageRequest {
    private final Context context;
    private ImageLoader.DiskCacheStrategy cacheStrategy;
    private int crossFadeDuration;
    private int errorResourceId;
    private int placeholderResourceId;
    private ImageLoader.RequestListener requestListener;
    private ImageLoader.BitmapTransform[] transforms;
    private String url;

    public ImageRequestImpl(Context context)
    {
        this.context = context;
    }

    /**
     * Every value other than ALL, NONE and SOURCE falls to RESOURCE, which caches the decoded,
     * transformed result; a null argument would throw from the switch, so buildRequest checks for
     * null first.
     */
    private static DiskCacheStrategy parseCacheStrategy(ImageLoader.DiskCacheStrategy strategy)
    {
        switch (strategy)
        {
            case ALL:
                return DiskCacheStrategy.ALL;
            case NONE:
                return DiskCacheStrategy.NONE;
            case SOURCE:
                return DiskCacheStrategy.DATA;
            default:
                return DiskCacheStrategy.RESOURCE;
        }
    }

    /**
     * Maps each recognised imagecore transform to its Glide counterpart in input order, which is
     * the order MultiTransformation applies them. The array is sized for the case where every
     * entry is recognised, and count tracks the slots filled. Example: [Blur, unrecognised,
     * CropCircle] fills two slots, is trimmed to length 2 and returns a MultiTransformation that
     * blurs and then crops.
     */
    public static Transformation<Bitmap> parseTransform(ImageLoader.BitmapTransform[] transforms)
    {
        Transformation[] transformations = new Transformation[transforms.length];
        int count = 0;
        for (ImageLoader.BitmapTransform transform : transforms)
        {
            if ((transform instanceof com.jaltalor.imagecore.transformations.BlurTransformation))
            {
                com.jaltalor.imagecore.transformations.BlurTransformation.Value value = ((com.jaltalor.imagecore.transformations.BlurTransformation)transform).getValue();
                transformations[count++] = new BlurTransformation(value.getRadius(), value.getSamplingWidth(), value.getSamplingHeight());
            }
            else if ((transform instanceof com.jaltalor.imagecore.transformations.ColorFilterTransformation))
            {
                com.jaltalor.imagecore.transformations.ColorFilterTransformation.Value value = ((com.jaltalor.imagecore.transformations.ColorFilterTransformation)transform).getValue();
                transformations[count++] = new ColorFilterTransformation(value.getColor());
            }
            else if ((transform instanceof com.jaltalor.imagecore.transformations.RoundedCornersTransformation))
            {
                com.jaltalor.imagecore.transformations.RoundedCornersTransformation.Value value = ((com.jaltalor.imagecore.transformations.RoundedCornersTransformation)transform).getValue();
                // Corner types are matched by enum name, so both enums need the same constant
                // names; a name with no match makes valueOf throw IllegalArgumentException.
                transformations[count++] = new RoundedCornersTransformation(value.getRadius(), value.getMargin(), RoundedCornersTransformation.CornerType.valueOf(value.getCornerType().name()));
            }
            else if ((transform instanceof com.jaltalor.imagecore.transformations.LabelMergeTransformation))
            {
                com.jaltalor.imagecore.transformations.LabelMergeTransformation.Value value = ((com.jaltalor.imagecore.transformations.LabelMergeTransformation)transform).getValue();
                transformations[count++] = new LabelMergeTransformation(value.getLabelResId());
            }
            else if ((transform instanceof com.jaltalor.imagecore.transformations.CropCircleTransformation))
            {
                transformations[count++] = new CropCircleTransformation();
            }
            else if ((transform instanceof com.jaltalor.imagecore.transformations.ScaleTransformation))
            {
                com.jaltalor.imagecore.transformations.ScaleTransformation.Value value = ((com.jaltalor.imagecore.transformations.ScaleTransformation)transform).getValue();
                transformations[count++] = new ScaleTransformation(value.getWidth(), value.getHeight());
            }
            // unsupported transforms are skipped
        }
        // Also reached for an empty input array; buildRequest avoids that case by checking the
        // length before calling.
        if (count == 0) {
            throw new RuntimeException("transformations is Empty!");
        }
        // Trimming drops the null tail slots left by skipped entries, so MultiTransformation
        // receives no nulls.
        if (count < transforms.length)
        {
            Transformation[] trimmed = new Transformation[count];
            System.arraycopy(transformations, 0, trimmed, 0, count);
            transformations = trimmed;
        }
        // A single transformation is returned as is, without a wrapper.
        if (transformations.length == 1) {
            return transformations[0];
        }
        return new MultiTransformation<Bitmap>(transformations);
    }

    public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transforms)
    {
        this.transforms = transforms;
        return this;
    }

    public RequestBuilder<Drawable> buildRequest()
    {
        RequestOptions options = new RequestOptions();
        options.placeholder(this.placeholderResourceId);
        options.error(this.errorResourceId);
        // Without a strategy Glide's default disk caching applies; NONE also skips the memory
        // cache, so neither cache serves the image.
        if (this.cacheStrategy != null)
        {
            options.diskCacheStrategy(parseCacheStrategy(this.cacheStrategy));
            if (this.cacheStrategy == ImageLoader.DiskCacheStrategy.NONE) {
                options.skipMemoryCache(true);
            }
        }
        RequestBuilder<Drawable> builder = Glide.with(this.context).load(this.url).apply(options);
        if (this.requestListener != null) {
            // The model is converted to a String and the listener's boolean is returned to Glide,
            // where true keeps Glide from updating the target itself; the third argument of
            // onResourceReady is fixed at false whatever the DataSource.
            builder.listener(new RequestListener<Drawable>()
            {
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    return ImageRequestImpl.this.requestListener.onException(e, String.valueOf(model), isFirstResource);
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    return ImageRequestImpl.this.requestListener.onResourceReady(resource, String.valueOf(model), false, isFirstResource);
                }
            });
        }
        // Transforms are parsed again on every build; a null or empty array leaves the request
        // without a transformation.
        Transformation<Bitmap> transformation = null;
        if ((this.transforms != null) && (this.transforms.length > 0)) {
            transformation = parseTransform(this.transforms);
        }
        if (transformation != null) {
            builder.transform(transformation);
        }
        // When both a placeholder and a transformation are set, the placeholder is also loaded as
        // a thumbnail with centerCrop plus the same transformation, so while the URL loads it
        // shows blurred, rounded or cropped like the final image.
        if ((this.placeholderResourceId != 0) && (transformation != null)) {
            builder.thumbnail(Glide.with(this.context).load(Integer.valueOf(this.placeholderResourceId)).apply(new RequestOptions().centerCrop().transform(transformation)));
        }
        // Zero means no transition; crossFade() without an argument sets 50 milliseconds.
        if (this.crossFadeDuration != 0) {
            builder.transition(DrawableTransitionOptions.withCrossFade(this.crossFadeDuration));
        }
        return builder;
    }

    public ImageLoader.ImageRequest crossFade()
    {
        this.crossFadeDuration = 50;
        return this;
    }

    public ImageLoader.ImageRequest crossFade(int crossFadeDuration)
    {
        this.crossFadeDuration = crossFadeDuration;
        return this;
    }

    public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy cacheStrategy)
    {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public ImageLoader.ImageRequest error(int errorResourceId)
    {
        this.errorResourceId = errorResourceId;
        return this;
    }

    public void into(ImageView view)
    {
        buildRequest().into(view);
    }

    /**
     * Only successful loads reach the imagecore target. SimpleTarget asks for the original size,
     * which BitmapTransformation turns into the source dimensions, and failure callbacks are not
     * forwarded.
     */
    public void into(final ImageLoader.Target target)
    {
        buildRequest().into(new SimpleTarget<Drawable>()
        {
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
            {
                target.onResourceReady(resource);
            }
        });
    }

    public ImageLoader.ImageRequest listener(ImageLoader.RequestListener requestListener)
    {
        this.requestListener = requestListener;
        return this;
    }

    public ImageLoader.ImageRequest load(String url)
    {
        this.url = url;
        return this;
    }

    public ImageLoader.ImageRequest placeholder(int placeholderResourceId)
    {
        this.placeholderResourceId = placeholderResourceId;
        return this;
    }
}
