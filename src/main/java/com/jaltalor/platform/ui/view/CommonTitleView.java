/*
 * Builds the title bar in code, with no layout file. The constructor stacks a back button at the
 * start, a centred single-line title, a right-hand container and a bottom divider in a bar at
 * least 48dp tall. applyConfig, and the setters that call it, copy a TitleConfig onto these views.
 * setCollapsed later switches between the configured background and transparency as a page header
 * scrolls.
 */
package com.jaltalor.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK pages' title bar: a back button, the page title, room for views on the right and a
 * divider below. Its looks come from a TitleConfig.
 */
public class CommonTitleView extends FrameLayout {

    /** Whether pages may show the entrance to the player in their title bars. */
    public static boolean playEntranceEnabled = true;

    private final TextView backButton;
    private final TextView titleText;
    private final LinearLayout rightLayout;
    private final View divider;
    private Activity activity;
    private OnClickListener backListener;
    /**
     * Remembers the background applyConfig chose, so setCollapsed can bring it back; starts white.
     */
    private int backgroundColor = Color.WHITE;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, for example 144 px at density 3.0, which gives the back button a quarter
        // of that, 36 px, as side padding.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);
        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setGravity(Gravity.CENTER);
        backButton.setPadding(height / 4, 0, height / 4, 0);
        backButton.setTextColor(0xFF333333);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        titleText = new TextView(context);
        titleText.setTextSize(17);
        titleText.setTextColor(0xFF333333);
        titleText.setSingleLine();
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        divider = new View(context);
        divider.setBackgroundColor(0xFFE0E0E0);
        // One pixel high, not dp, so the divider keeps the same thickness at every density.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setBackgroundColor(backgroundColor);
    }

    /** How a title bar looks. A colour of 0 keeps the default. */
    public static class TitleConfig {
        public String title;
        public int titleColor;
        public int textColor;
        public int backgroundColor = Color.WHITE;
        public boolean showDivider = true;
        public int showBackButton = View.VISIBLE;
        public int leftVisibility = View.VISIBLE;
        public int rightVisibility = View.VISIBLE;
        public int leftType;
        public int leftIcon;
        public int rightIcon;
        public int rightIconRes;
        public int rightTextColor;
        public int style;
        public int mode;
        /** The bar lies over the page's header, without a background of its own. */
        public boolean overlay;
        public boolean transparent;
    }

    /**
     * The other static factories below all return this same plain config and differ only in name.
     */
    public static TitleConfig createConfig(String title) {
        TitleConfig config = new TitleConfig();
        config.title = title;
        return config;
    }

    public static TitleConfig create(String title) {
        return createConfig(title);
    }

    public static TitleConfig createTitleConfig(String title) {
        return createConfig(title);
    }

    public static TitleConfig createDefaultConfig(String title) {
        return createConfig(title);
    }

    public static TitleConfig createPlainConfig(String title) {
        return createConfig(title);
    }

    public static TitleConfig buildConfig(String title) {
        return createConfig(title);
    }

    public static TitleConfig titleConfig(String title) {
        return createConfig(title);
    }

    public void applyConfig(TitleConfig config) {
        titleText.setText(config.title);
        // titleColor wins over textColor, and the result goes to the title and the back button
        // alike; when both are 0, the colours set in the constructor stay.
        int color = config.titleColor != 0 ? config.titleColor : config.textColor;
        if (color != 0) {
            titleText.setTextColor(color);
            backButton.setTextColor(color);
        }
        // overlay or transparent replaces backgroundColor with transparent, and setCollapsed then
        // treats the bar as having no background of its own.
        backgroundColor = config.overlay || config.transparent ? Color.TRANSPARENT : config.backgroundColor;
        setBackgroundColor(backgroundColor);
        divider.setVisibility(config.showDivider ? VISIBLE : GONE);
        // The back button shows only when both showBackButton and leftVisibility are VISIBLE; any
        // other value, INVISIBLE included, becomes GONE, and the right side works the same way.
        backButton.setVisibility(config.showBackButton == VISIBLE && config.leftVisibility == VISIBLE ? VISIBLE : GONE);
        rightLayout.setVisibility(config.rightVisibility == VISIBLE ? VISIBLE : GONE);
    }

    public void setConfig(TitleConfig config) {
        applyConfig(config);
    }

    public void setTitleConfig(TitleConfig config) {
        applyConfig(config);
    }

    public CommonTitleView setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CommonTitleView setBackBtnClickListener(OnClickListener listener) {
        this.backListener = listener;
        return this;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** 0 hides the title, 255 shows it fully. */
    public void setTitleAlpha(int alpha) {
        // Maps 0 to 255 onto the view's 0 to 1 alpha, so 128 gives about 0.5.
        titleText.setAlpha(alpha / 255f);
    }

    /** Collapsed over a scrolled-away header, the bar shows its background; expanded, it lets the header show. */
    public void setCollapsed(boolean collapsed) {
        // Collapsed, a transparent bar falls back to white, and otherwise the stored colour
        // returns; expanded is always transparent. The backgroundColor field is left unchanged, so
        // toggling back and forth loses nothing.
        setBackgroundColor(collapsed ? (backgroundColor == Color.TRANSPARENT ? Color.WHITE : backgroundColor) : Color.TRANSPARENT);
        setTitleAlpha(collapsed ? 255 : 0);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }
}
