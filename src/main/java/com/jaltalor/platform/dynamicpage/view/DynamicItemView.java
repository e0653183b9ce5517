/*
 * Base for dynamic page rows. The constructor inflates the subclass layout into this FrameLayout,
 * then calls initViews and setupViews in that order. Subclasses report clicks through
 * dispatchClick, which tags the clicked view with an ActionEvent and forwards the row position
 * stored by setClickListener. Static helpers load images through a transform chain and set text
 * while hiding empty views.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.LabelMergeTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.imagecore.transformations.ScaleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.util.DisplayUtils;

public abstract class DynamicItemView extends FrameLayout implements View.OnClickListener, ClickHost {

    private ClickHost.OnItemClickListener clickCallback;
    private int position;

    /**
     * Subclass field initializers run only after this constructor returns. So initViews and
     * setupViews must not depend on them, and any field those hooks assign must have no
     * initializer, or the initializer will overwrite the value.
     */
    public DynamicItemView(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * Skips null views and views already in the target state. Hiding uses GONE, and an INVISIBLE
     * view counts as hidden and is left as it is.
     */
    private static void setVisible(View view, boolean visible) {
        if (view == null)
            return;
        if (visible) {
            if (view.getVisibility() == View.VISIBLE)
                return;
            view.setVisibility(View.VISIBLE);
        } else {
            if (view.getVisibility() != View.VISIBLE)
                return;
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the full overload, with rounded corners applied to all four corners.
     */
    public static void loadImage(ImageView iv, String url, int noticeColor, int radiusDp, int scaleWidth, int scaleHeight, int placeHolder) {
        loadImage(iv, url, noticeColor, radiusDp, RoundedCornersTransformation.CornerType.ALL,
                scaleWidth, scaleHeight, placeHolder);
    }

    public static void loadImage(ImageView iv, String url, int noticeColor, int radiusDp, RoundedCornersTransformation.CornerType cornerType, int scaleWidth, int scaleHeight, int placeHolder) {
        // The same placeholder shows while loading and on error. The transforms come from
        // buildTransforms, and results are cached on disk.
        ImageLoader.with(iv.getContext()).load(url)
                .bitmapTransform(buildTransforms(noticeColor, radiusDp, cornerType, scaleWidth, scaleHeight))
                .placeholder(placeHolder)
                .error(placeHolder)
                .crossFade()
                .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * Empty or null text hides the view and leaves its old text in place. Returns whether the view
     * is now shown.
     */
    public static boolean setTextOrHide(TextView view, CharSequence str) {
        boolean visible;
        if (TextUtils.isEmpty(str)) {
            visible = false;
        } else {
            view.setText(str);
            visible = true;
        }
        setVisible(view, visible);
        return visible;
    }

    /**
     * Non-empty text is always set, but visibility follows realVisible. The return value reports
     * only whether there was text: "abc" with realVisible false returns true yet hides the view.
     */
    public static boolean setTextOrHide(TextView view, CharSequence str, boolean realVisible) {
        if (TextUtils.isEmpty(str)) {
            setVisible(view, false);
            return false;
        }
        view.setText(str);
        setVisible(view, realVisible);
        return true;
    }

    /**
     * Builds the transform chain in this order: an optional scale, an optional label, then rounded
     * corners last. Scaling needs both sizes non-zero, and the label needs a non-zero noticeColor.
     * Sizes and radius are converted from dp. For example, scale 100x50 with color 0 gives a
     * length-2 array: scale, then corners.
     */
    protected static ImageLoader.BitmapTransform[] buildTransforms(int noticeColor, int radiusDp, RoundedCornersTransformation.CornerType cornerType, int scaleWidth, int scaleHeight) {
        ScaleTransformation scale = scaleWidth != 0 && scaleHeight != 0 ? new ScaleTransformation(DisplayUtils.dp(scaleWidth), DisplayUtils.dp(scaleHeight)) : null;
        LabelMergeTransformation label = noticeColor == 0 ? null : new LabelMergeTransformation(noticeColor);
        // One slot is reserved for the corner transform, plus one for each optional transform
        // present. This keeps index in range for the final write.
        ImageLoader.BitmapTransform[] transforms = new ImageLoader.BitmapTransform[1 + (scale == null ? 0 : 1) + (label == null ? 0 : 1)];
        int index = 0;
        if (scale != null) {
            transforms[0] = scale;
            index++;
        }
        if (label != null) {
            transforms[index] = label;
            index++;
        }
        transforms[index] = new RoundedCornersTransformation(DisplayUtils.dp(radiusDp), 0, cornerType);
        return transforms;
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
        setupViews();
    }

    protected abstract void initViews();

    /**
     * Does nothing until setClickListener has run. The event travels as a view tag, so the
     * listener, which receives only the view and position, can read it back.
     */
    public void dispatchClick(View view, ActionEvent event) {
        if (clickCallback != null) {
            view.setTag(R.id.jaltalor_dynpage_click_item, event);
            clickCallback.onItemClick(view, position);
        }
    }

    /**
     * Stores the listener and this row's adapter position for later dispatchClick calls.
     */
    @Override
    public void setClickListener(ClickHost.OnItemClickListener listener, int position) {
        clickCallback = listener;
        this.position = position;
    }

    protected abstract void setupViews();

    protected abstract int getLayoutId();

    /**
     * Empty default, so subclasses can call super.onClick safely before their own handling.
     */
    @Override
    public void onClick(View v) {

    }
}
