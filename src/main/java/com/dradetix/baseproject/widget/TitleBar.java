/*
 * A shared title bar: a LinearLayout that inflates its own layout with a centre title, a left item
 * and two right items. At construction init reads the TitleBar styleable attributes, styles the
 * title directly and passes each side item to setTextAndImage, which shows an item only when it
 * has text or an image. Public setters then change the texts, colours, drawables, visibility,
 * enabled state and click listeners of those TextViews.
 */
package com.dradetix.baseproject.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradetix.baseproject.R;

/**
 * <pre>
 *     desc   : 公用标题栏
 * </pre>
 */
public class TitleBar extends LinearLayout {

    private Context mContext;
    /**
     * Used for all four text colours when title_text_color is absent.
     */
    private int defaultColor = Color.WHITE;
    /**
     * Sentinel returned by getResourceId when an image attribute is absent; setTextAndImage
     * compares against it to tell whether an image was given.
     */
    private int defaultDrawable = -999;

    private int background;
    private String titleText;
    private String rightText;
    private String leftText;
    private String rightSecText;
    private int rightTextColor;
    private int rightSecTextColor;
    private int titleTextColor;
    private int rightTextSize;
    private int rightSecTextSize;
    private int titleTextSize;
    private int leftTextSize;
    private int leftTextColor;
    private int leftDrawable;
    private int rightDrawable;
    private int rightSecDrawable;

    /**
     * Filled in init from the inflated layout and used by every setter afterwards.
     */
    TextView mTvTitleText;
    TextView mTvRightText;
    TextView mTvLeftText;
    TextView mTvRightSecText;


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init does not read mContext, so assigning it afterwards works; setRightEnable is the
        // method that reads it.
        init(context, attrs);
        mContext = context;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        // attachToRoot true makes the layout's views children of this bar, so inflate returns the
        // bar itself and the lookups search it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        // 中间文字
        mTvTitleText = inflate.findViewById(R.id.tv_center_text);
        mTvLeftText = inflate.findViewById(R.id.tv_left_text);
        mTvRightText = inflate.findViewById(R.id.tv_right_text);
        mTvRightSecText = inflate.findViewById(R.id.tv_right_sec_text);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        //背景颜色
        background = ta.getColor(R.styleable.TitleBar_title_bar_background, ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // 中间文字
        titleText = ta.getString(R.styleable.TitleBar_title_text_1);
        // 左侧UI
        leftText = ta.getString(R.styleable.TitleBar_left_text);
        // 右侧UI
        rightText = ta.getString(R.styleable.TitleBar_right_text);
        rightSecText = ta.getString(R.styleable.TitleBar_right_sec_text);
        // 文字颜色
        titleTextColor = ta.getColor(R.styleable.TitleBar_title_text_color, defaultColor);
        // All four colours come from the single title_text_color attribute, so the side items take
        // the title's colour.
        leftTextColor = ta.getColor(R.styleable.TitleBar_title_text_color, defaultColor);
        rightTextColor = ta.getColor(R.styleable.TitleBar_title_text_color, defaultColor);
        rightSecTextColor = ta.getColor(R.styleable.TitleBar_title_text_color, defaultColor);
        //文字大小 (px; the defaults are 16sp and 14sp)
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        // Sizes are in pixels: with scaledDensity 3.0 the defaults become 48px and 42px, and they
        // are applied with COMPLEX_UNIT_PX so no second scaling happens.
        titleTextSize = ta.getDimensionPixelSize(R.styleable.TitleBar_title_text_size, (int) (16 * sp));
        leftTextSize = ta.getDimensionPixelSize(R.styleable.TitleBar_left_text_size, (int) (14 * sp));
        rightTextSize = ta.getDimensionPixelSize(R.styleable.TitleBar_right_text_size, (int) (14 * sp));
        rightSecTextSize = ta.getDimensionPixelSize(R.styleable.TitleBar_right_sec_text_size, (int) (14 * sp));
        //文字旁的图片
        leftDrawable = ta.getResourceId(R.styleable.TitleBar_left_image, defaultDrawable);
        rightDrawable = ta.getResourceId(R.styleable.TitleBar_right_image, defaultDrawable);
        rightSecDrawable = ta.getResourceId(R.styleable.TitleBar_right_sec_image, defaultDrawable);
        //别忘回收ta
        ta.recycle();

        // Defaults to the colorPrimaryDark colour when the background attribute is absent.
        setBackgroundColor(background);
        // 中间文字
        mTvTitleText.setText(titleText);
        mTvTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTvTitleText.setTextColor(titleTextColor);

        // 左侧UI
        setTextAndImage(mTvLeftText, leftText, leftTextSize, leftTextColor, leftDrawable, true);
        // 右侧UI
        setTextAndImage(mTvRightText, rightText, rightTextSize, rightTextColor, rightDrawable, false);
        setTextAndImage(mTvRightSecText, rightSecText, rightSecTextSize, rightSecTextColor, rightSecDrawable, false);
    }

    private void setTextAndImage(TextView titleTextView, String centText, int centTextSize, int centTextColor, int centImage, boolean isLeft) {
        // An item with neither text nor image is left untouched and keeps whatever visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(centText) || centImage != defaultDrawable) {
            titleTextView.setVisibility(VISIBLE);

            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centTextSize);
            titleTextView.setTextColor(centTextColor);


            // Empty text keeps the layout's own text, so an image-only item shows its image beside
            // that text.
            if (!TextUtils.isEmpty(centText)) {
                titleTextView.setText(centText);
            }

            if (centImage != defaultDrawable) {
                // Left images go to the left of the text; right images are passed in the top slot,
                // so they sit above the text, using the relative variant from API 17 on.
                if (isLeft) {
                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(centImage, 0, 0, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, centImage, 0, 0);
                    } else {
                        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, centImage, 0, 0);
                    }
                }

            }
        }
    }

    /**
     * 设置标题栏中间文字
     */
    public void setTitleText(int resId) {
        mTvTitleText.setText(resId);
    }

    public void setTitleText(String text) {
        mTvTitleText.setText(text);
    }

    /**
     * 设置中间字体颜色
     */
    public void setTitleTextColor(int color) {
        mTvTitleText.setTextColor(color);
    }

    /**
     * 设置标题文字大小
     *
     * @param titleTextSize 单位 sp
     */
    public void setTitleTextSize(int titleTextSize) {
        // Sizes of 0 or less are ignored; positive values are in sp, unlike the pixel sizes set in
        // init, so 18 becomes 18sp.
        if (titleTextSize <= 0) return;
        mTvTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String text) {
        mTvRightText.setText(text);
        // INVISIBLE rather than GONE keeps the item's space, so clearing the text does not shift
        // the rest of the bar.
        mTvRightText.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 设置右第二个侧文字
     */
    public void setRightSecText(String text) {
        mTvRightSecText.setText(text);
        // Shown even when the text is null or empty.
        mTvRightSecText.setVisibility(VISIBLE);
    }

    /**
     * 设置右侧文字可见性
     */
    public void setRightTextVisibility(int visibility) {
        mTvRightText.setVisibility(visibility);
    }

    /**
     * 设置右侧文字颜色
     */
    public void setRightTextColor(int color) {
        mTvRightText.setTextColor(color);
    }

    public String getRightText() {
        // Returns whatever text the right item currently shows, whether from attributes or from a
        // setter.
        return mTvRightText.getText().toString();
    }

    /**
     * 获取右侧textView
     */
    public TextView getRightTextView() {
        return mTvRightText;
    }

    public void setLeftClick(OnClickListener onClickListener) {
        mTvLeftText.setOnClickListener(onClickListener);
    }

    public void setLeftDrawable(int resId) {
        // setCompoundDrawables uses the drawable's current bounds, so they are set to the
        // intrinsic size first; the call also clears the left item's top, right and bottom
        // drawables.
        Drawable mLeftDrawable = getResources().getDrawable(resId);
        mLeftDrawable.setBounds(0, 0, mLeftDrawable.getIntrinsicWidth(), mLeftDrawable.getIntrinsicHeight());
        mTvLeftText.setCompoundDrawables(mLeftDrawable, null, null, null);
        mTvLeftText.setVisibility(View.VISIBLE);
    }

    public void setLeftText(String text) {
        mTvLeftText.setText(text);
    }

    public void setLeftVisible(boolean bVisible) {
        mTvLeftText.setVisibility(bVisible ? VISIBLE : GONE);
    }

    /**
     * 设置右侧按钮是否可点击及文字颜色
     */
    public void setRightButtonEnable(boolean enable) {

        // Enabled uses the white colour resource, disabled a partly transparent white; a disabled
        // view does not deliver clicks to its listener.
        mTvRightText.setTextColor(enable ? getResources().getColor(R.color.white) : Color.parseColor("#8dFFFFFF"));
        mTvRightText.setEnabled(enable);
    }

    /**
     * 设置右侧按钮是否可点击
     */
    public void setRightEnable(boolean enable) {
        mTvRightText.setEnabled(enable);
        // Same switch as setRightButtonEnable but with black and sec_title_color; this is where
        // mContext must already be set.
        mTvRightText.setTextColor(enable ? ContextCompat.getColor(mContext, R.color.black) : ContextCompat.getColor(mContext, R.color.sec_title_color));

    }

    /**
     * 设置右侧按钮文字和点击事件
     */
    public void setRightImageAndClick(@DrawableRes int id, @StringRes int RtextId, OnClickListener onClickListener) {
        // An id of 0 keeps the current drawable; otherwise the image goes to the right of the text
        // and the other compound slots are cleared.
        if (id != 0) {
            Drawable mRightDrawable = getResources().getDrawable(id);
            mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
            mTvRightText.setCompoundDrawables(null, null, mRightDrawable, null);
        }
        // Text changes only when the resource id is non-zero and the string is non-empty.
        if (RtextId != 0 && !TextUtils.isEmpty(getResources().getString(RtextId))) {
            mTvRightText.setText(getResources().getString(RtextId));
        }
        // Listener and visibility are set in every case, even with no image or text.
        mTvRightText.setOnClickListener(onClickListener);
        mTvRightText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧按钮文字和点击事件
     */
    public void setRightImageAndClick(@DrawableRes int id, String RtextId, OnClickListener onClickListener) {

        if (id != 0) {
            Drawable mRightDrawable = getResources().getDrawable(id);
            mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
            mTvRightText.setCompoundDrawables(null, null, mRightDrawable, null);
        }
        // Null or empty text keeps the right item's current label.
        if (!TextUtils.isEmpty(RtextId)) {
            mTvRightText.setText(RtextId);
        }
        mTvRightText.setOnClickListener(onClickListener);
        mTvRightText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右第二个侧按钮文字和点击事件
     */
    public void setRightSecImageAndClick(@DrawableRes int id, String RtextId, OnClickListener onClickListener) {

        // Same steps as setRightImageAndClick, applied to the second right item.
        if (id != 0) {
            Drawable mRightDrawable = getResources().getDrawable(id);
            mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
            mTvRightSecText.setCompoundDrawables(null, null, mRightDrawable, null);
        }
        if (!TextUtils.isEmpty(RtextId)) {
            mTvRightSecText.setText(RtextId);
        }
        mTvRightSecText.setOnClickListener(onClickListener);

        mTvRightSecText.setVisibility(View.VISIBLE);
    }
}
