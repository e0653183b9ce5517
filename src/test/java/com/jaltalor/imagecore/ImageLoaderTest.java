/*
 * Checks that the ImageLoader request chain turns a local file URL into real pixels in an
 * ImageView or in a callback, running Robolectric with native graphics so pixel reads mean
 * something. setUp writes a 40x40 PNG, black on the left and white on the right, and every test
 * loads it, or a missing path, by file URL. Loads finish on background threads and post their
 * results to the main looper, so await idles that looper between short sleeps until the test's
 * condition holds. tearDown resets Glide so one test's cached images can't serve the next.
 */
package com.jaltalor.imagecore;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.jaltalor.imagecore.transformations.BlurTransformation;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.imagecore.transformations.LabelMergeTransformation;
import com.jaltalor.platform.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Loads local file: URLs through ImageLoader (Glide 4 underneath); pixels are real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private Application app;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // left half black, right half white
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The rectangle's right edge of 20 is exclusive, so columns 0-19 are black and 20-39 stay
        // white; the pixel checks read x=5 and x=35, well inside each half.
        canvas.drawRect(0, 0, 20, 40, paint);
        File file = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the decoded pixels come back
            // exactly black and exactly white.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        url = "file://" + file.getAbsolutePath();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, roughly 5 seconds in all. Each round first runs
     * the main looper's queued tasks, so results posted from loader threads get delivered. The
     * final check fails the test if the condition never held.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("image request did not finish", done.getAsBoolean());
    }

    /**
     * The view is measured and laid out at exactly 40x40 so it has a size before the request
     * starts; a view target with no size would keep waiting instead of loading.
     */
    private ImageView sizedImageView() {
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        return view;
    }

    /**
     * Loads into a callback target rather than a view, waits for the first drawable and unwraps
     * its bitmap, so each transform's output can be read pixel by pixel; a drawable that is not a
     * BitmapDrawable would fail the cast.
     */
    private Bitmap loadBitmap(ImageLoader.BitmapTransform... transforms) throws InterruptedException {
        AtomicReference<Drawable> result = new AtomicReference<>();
        ImageLoader.with(app).load(url).bitmapTransform(transforms).into(result::set);
        await(() -> result.get() != null);
        return ((BitmapDrawable) result.get()).getBitmap();
    }

    @Test
    public void urlLoadsIntoImageViewAfterPlaceholderAndAMissingFileShowsTheErrorImage() throws Exception {
        ImageView view = sizedImageView();
        AtomicReference<String> loaded = new AtomicReference<>();
        // Right after into(), the view holds the placeholder: its intrinsic width is the mipmap's
        // 48 px scaled from 480 dpi to the current density, for example 48 * 160 / 480 = 16 at 160
        // dpi.
        ImageLoader.with(app).load(url)
                .placeholder(R.mipmap.jaltalor_login_icon_eye_n)
                .error(R.mipmap.jaltalor_login_icon_eye_h)
                .listener(new ImageLoader.RequestListener() {
                    // Returning false, here and in the listener below, leaves the loader to put
                    // the image or the error drawable on the view, which the later getDrawable
                    // checks depend on.
                    public boolean onException(Exception e, String model, boolean isFirstResource) {
                        return false;
                    }

                    public boolean onResourceReady(Drawable resource, String model, boolean fromMemoryCache, boolean isFirstResource) {
                        loaded.set(model);
                        return false;
                    }
                })
                .into(view);
        // the placeholder (48x48 mipmap) shows while the file loads
        assertEquals(48 * app.getResources().getDisplayMetrics().densityDpi / 480, view.getDrawable().getIntrinsicWidth());
        await(() -> loaded.get() != null);
        assertEquals(url, loaded.get());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The 40x40 image fills the 40x40 view, so x=5 still falls in the black half and x=35 in
        // the white half.
        assertEquals(Color.BLACK, shown.getPixel(5, 20));
        assertEquals(Color.WHITE, shown.getPixel(35, 20));

        ImageView missing = sizedImageView();
        AtomicReference<Exception> failure = new AtomicReference<>();
        ImageLoader.with(app).load("file:///nowhere/none.png")
                .placeholder(R.mipmap.jaltalor_login_icon_eye_n)
                .error(R.mipmap.jaltalor_login_icon_eye_h)
                .listener(new ImageLoader.RequestListener() {
                    public boolean onException(Exception e, String model, boolean isFirstResource) {
                        failure.set(e);
                        return false;
                    }

                    public boolean onResourceReady(Drawable resource, String model, boolean fromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(missing);
        await(() -> failure.get() != null);
        // One more idle runs main-thread work still queued after the failure callback, such as
        // applying the error drawable, before that drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap error = ((BitmapDrawable) missing.getDrawable()).getBitmap();
        assertEquals(0xFFFF7043, error.getPixel(error.getWidth() / 2, error.getHeight() / 2));
    }

    @Test
    public void crossFadeShowsTheImageThroughATransition() throws Exception {
        ImageView faded = sizedImageView();
        // DiskCacheStrategy.NONE, here and on the plain load, keeps both loads from being answered
        // by a cached copy, so crossFade(300) is the only difference between them and alone should
        // yield a TransitionDrawable.
        ImageLoader.with(app).load(url).crossFade(300).diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE).into(faded);
        await(() -> faded.getDrawable() != null);
        assertTrue(faded.getDrawable() instanceof TransitionDrawable);

        ImageView plain = sizedImageView();
        ImageLoader.with(app).load(url).diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE).into(plain);
        await(() -> plain.getDrawable() != null);
        assertFalse(plain.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void cacheStrategyAllServesARepeatFromMemoryWhileNoneLoadsAgain() throws Exception {
        ImageView first = sizedImageView();
        ImageLoader.with(app).load(url).diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL).into(first);
        await(() -> first.getDrawable() != null);

        // a memory-cache hit is set at once, inside into()
        ImageView again = sizedImageView();
        // There is no await here: the first load filled the memory cache, so this repeat must be
        // non-null as soon as into() returns.
        ImageLoader.with(app).load(url).diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL).into(again);
        assertNotNull(again.getDrawable());

        ImageView uncached = sizedImageView();
        ImageLoader.with(app).load(url).diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE).into(uncached);
        // With NONE the same URL is not served from memory, so the view is still empty right after
        // into() and fills only once the load completes.
        assertEquals(null, uncached.getDrawable());
        await(() -> uncached.getDrawable() != null);
    }

    /** This host's RenderScript runs but does nothing; as on a device without it, create fails. */
    @Implements(RenderScript.class)
    public static class ShadowNoRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            throw new RSRuntimeException("no RenderScript here");
        }
    }

    @Test
    @Config(shadows = ShadowNoRenderScript.class)
    public void blurMixesTheHalvesAtTheSamplingSize() throws Exception {
        // The checks expect a 20x20 result, so the black/white edge that sat at column 20 of the
        // source lands near column 10. A red value strictly between 20 and 235 at (10, 10) means
        // the halves were mixed, since pure black reads 0 and pure white 255.
        Bitmap blurred = loadBitmap(new BlurTransformation(5, 20, 20));
        assertEquals(20, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        int middle = Color.red(blurred.getPixel(10, 10));
        assertTrue("edge not blurred: " + middle, middle > 20 && middle < 235);
    }

    @Test
    public void cropCircleClearsTheCornersAndKeepsTheMiddle() throws Exception {
        Bitmap circle = loadBitmap(new CropCircleTransformation());
        // A circle inscribed in the 40x40 image has centre (20, 20) and radius 20. Corners (0, 0)
        // and (39, 39) fall outside it and turn transparent, while (10, 20) and (30, 20), each 10
        // px from the centre, keep their black and white.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(0, Color.alpha(circle.getPixel(39, 39)));
        assertEquals(Color.BLACK, circle.getPixel(10, 20));
        assertEquals(Color.WHITE, circle.getPixel(30, 20));
    }

    @Test
    public void labelMergeDrawsTheLabelOverTheTopLeft() throws Exception {
        Bitmap merged = loadBitmap(new LabelMergeTransformation(R.mipmap.jaltalor_login_icon_eye_n));
        // The label's intrinsic size, read back here, locates its centre in the merged bitmap,
        // because the label is drawn unscaled from the top-left corner.
        Drawable label = app.getResources().getDrawable(R.mipmap.jaltalor_login_icon_eye_n);
        // the label (grey bar across its middle) sits at its own size in the top-left, over the black half
        assertEquals(0xFF999999, merged.getPixel(label.getIntrinsicWidth() / 2, label.getIntrinsicHeight() / 2));
        // The bottom-right corner stays white and (5, 39), at the bottom of the black half, is not
        // grey, which shows the label covers only a top-left region.
        assertEquals(Color.WHITE, merged.getPixel(39, 39));
        assertNotEquals(0xFF999999, merged.getPixel(5, 39));
    }
}
