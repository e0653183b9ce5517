/*
 * Overlays a loading, error or empty page on an activity's content or inside a given parent view.
 * The nested Build gathers the three pages, which default to bundled layouts, plus any views the
 * overlay must leave uncovered. build() constructs the helper, which stacks the pages in one
 * hidden FrameLayout, and then attaches that frame to the parent or the activity. Callers restyle
 * the empty and error pages through the chained setters and switch pages with setLoadState, which
 * keeps at most one page visible and hides the whole frame on SUCCESS.
 */
package com.dradetix.baseproject.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.dradetix.baseproject.R;

import java.util.ArrayList;
import java.util.List;

/***
 * <pre>
 *     desc   : 页面加载辅助类
 * </pre>
 */
public class LoadPageView {

    /**
     * Taken from the builder's activity when there is one, otherwise from the load page's own
     * context; only the root frame is created with it.
     */
    private Context mContext;
    private View mLoadView;
    private View mEmptyView;
    private View mErrorView;
    /**
     * Views the overlay must not cover; the sum of their measured heights becomes the frame's top
     * padding.
     */
    private List<View> mViewList;
    /**
     * Frame holding the three pages; build() attaches it, and setLoadState toggles its visibility
     * together with the pages.
     */
    private View rootView;
    /**
     * These widgets are found by id in the empty and error pages and stay null when a custom page
     * lacks that id, which the image and text setters check before use.
     */
    private TextView mEmptyTitle;
    private TextView mEmptyTip;
    private TextView mEmptyButton;
    private ImageView mEmptyImage;
    private ImageView mErrorImage;
    private TextView mErrorText;
    private TextView mErrorButton;

    /**
     * 构建辅助工具
     */
    private LoadPageView(Build build) {
        mContext = build.activity == null ? build.loadView.getContext() : build.activity;
        mLoadView = build.loadView;
        mEmptyView = build.emptyView;
        mErrorView = build.errorView;
        mViewList = build.viewList;
        initRootView();
    }

    /**
     * 初始化rootView
     */
    private void initRootView() {
        //创建根布局
        FrameLayout frameLayout = new FrameLayout(mContext);

        //添加三种不同状态的页面
        frameLayout.addView(mLoadView);
        frameLayout.addView(mErrorView);
        frameLayout.addView(mEmptyView);

        //默认都不显示
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        // Starts hidden, so nothing covers the content until setLoadState asks for a non-SUCCESS
        // state.
        rootView = frameLayout;

        rootView.setVisibility(View.GONE);

        // A listener that does nothing still makes each page clickable, so taps on a shown page
        // are consumed here instead of reaching the views beneath the overlay.
        View.OnClickListener mOnClickListener = v -> {
        };

        //拦截事件，防止穿透
        mLoadView.setOnClickListener(mOnClickListener);
        mErrorView.setOnClickListener(mOnClickListener);
        mEmptyView.setOnClickListener(mOnClickListener);

        //设置内边距
        if (mViewList.size() > 0) {
            View topView = mViewList.get(0);
            // Measured heights exist only after layout, so the padding waits for the first global
            // layout pass seen by the first excluded view.
            topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Example: a 56px toolbar and a 48px tab bar give 104px of top padding, so the
                    // overlay starts below both and they stay visible.
                    int height = 0;
                    for (View view : mViewList) {
                        height += view.getMeasuredHeight();
                    }

                    rootView.setPadding(0, height, 0, 0);
                    // Removed after the first pass, so later size changes of the excluded views do
                    // not update the padding.
                    topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        mEmptyImage = mEmptyView.findViewById(R.id.iv_page_empty);
        mEmptyTitle = mEmptyView.findViewById(R.id.tv_page_empty_title);
        mEmptyTip = mEmptyView.findViewById(R.id.tv_page_empty_tip);
        mEmptyButton = mEmptyView.findViewById(R.id.btn_page_empty);

        mErrorImage = mErrorView.findViewById(R.id.iv_page_error);
        mErrorText = mErrorView.findViewById(R.id.tv_page_error);
        mErrorButton = mErrorView.findViewById(R.id.btn_page_error);
    }

    /**
     * 设置空页面的按钮点击事件
     */
    public LoadPageView setEmptyButtonClickListener(View.OnClickListener listener) {
        // Requires the empty page to contain btn_page_empty; attaching a listener is also what
        // makes the button visible.
        mEmptyButton.setVisibility(View.VISIBLE);
        mEmptyButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置空页面的按钮文本
     */
    public LoadPageView setEmptyButtonText(CharSequence text) {
        // Null or empty text keeps the button's current label.
        if (!TextUtils.isEmpty(text)) {
            mEmptyButton.setText(text);
        }
        return this;
    }

    /**
     * 设置空页面存在的图片
     *
     * @param resId 图片ID
     */
    public LoadPageView setEmptyViewImg(@DrawableRes int resId) {
        // A resId of 0 is ignored, as is a page without the image view.
        if (resId != 0 && mEmptyImage != null) {
            mEmptyImage.setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置空页面存在的图片
     *
     * @param bitmap 位图
     */
    public LoadPageView setEmptyViewImg(Bitmap bitmap) {
        // No null check on the bitmap itself, unlike the resource overload's check for 0; it is
        // handed to the ImageView as given.
        if (mEmptyImage != null) {
            mEmptyImage.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 设置空页面存在的图片
     *
     * @param drawable 可绘制物体
     */
    public LoadPageView setEmptyViewImg(Drawable drawable) {
        if (mEmptyImage != null) {
            mEmptyImage.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * 设置空页面显示的文本
     *
     * @param titleId 文本ID
     */
    public LoadPageView setEmptyViewText(@StringRes int titleId, @StringRes int tipTextId) {
        // Each id is checked on its own, so (R.string.x, 0) changes the title and leaves the tip
        // as it was.
        if (titleId != 0 && mEmptyTitle != null) {
            mEmptyTitle.setText(titleId);
        }
        if (tipTextId != 0 && mEmptyTip != null) {
            mEmptyTip.setText(tipTextId);
        }
        return this;
    }

    /**
     * 设置空页面显示的文本
     *
     * @param title   title
     * @param tipText tipText
     */
    public LoadPageView setEmptyViewText(CharSequence title, CharSequence tipText) {
        // No emptiness check here, so null or empty values replace the current texts.
        if (mEmptyTitle != null) {
            mEmptyTitle.setText(title);
        }
        if (mEmptyTip != null) {
            mEmptyTip.setText(tipText);
        }
        return this;
    }

    /**
     * 设置错误页面的按钮点击事件
     */
    public LoadPageView setErrorButtonClickListener(View.OnClickListener listener) {
        // Requires the error page to contain btn_page_error; the listener call also makes the
        // button visible.
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setOnClickListener(listener);
        return this;
    }


    /**
     * 设置错误页面的按钮文本
     */
    public LoadPageView setErrorButtonText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mErrorButton.setText(text);
        }
        return this;
    }

    /**
     * 设置错误页面存在的图片
     *
     * @param resId 图片ID
     */
    public LoadPageView setErrorViewImg(@DrawableRes int resId) {
        if (resId != 0 && mErrorImage != null) {
            mErrorImage.setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置错误页面存在的图片
     *
     * @param bitmap 位图
     */
    public LoadPageView setErrorViewImg(Bitmap bitmap) {
        if (mErrorImage != null) {
            mErrorImage.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 设置错误页面存在的图片
     *
     * @param drawable 可绘制物体
     */
    public LoadPageView setErrorViewImg(Drawable drawable) {
        if (mErrorImage != null) {
            mErrorImage.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * 设置错误页面显示的文本
     *
     * @param resId 文本ID
     */
    public LoadPageView setErrorViewText(@StringRes int resId) {
        if (resId != 0 && mErrorText != null) {
            mErrorText.setText(resId);
        }
        return this;
    }

    /**
     * 设置错误页面显示的文本
     *
     * @param text 文本
     */
    public LoadPageView setErrorViewText(CharSequence text) {
        if (mErrorText != null) {
            mErrorText.setText(text);
        }
        return this;
    }


    /**
     * 设置加载的状态
     *
     * @param state 当前状态
     */
    public void setLoadState(LoadState state) {
        // Every page is hidden first, so switching from, say, ERROR to LOADING never leaves two
        // pages showing.
        if (mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }

        if (mLoadView.getVisibility() == View.VISIBLE) {
            mLoadView.setVisibility(View.GONE);
        }

        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }

        View childView;
        switch (state) {
            case LOADING:
                rootView.setVisibility(View.VISIBLE);
                childView = mLoadView;
                break;

            case ERROR:
                rootView.setVisibility(View.VISIBLE);
                childView = mErrorView;
                break;

            case EMPTY:
                rootView.setVisibility(View.VISIBLE);
                childView = mEmptyView;
                break;

            // SUCCESS hides only the frame; all pages are already GONE, so the next overlay state
            // shows just its own page.
            case SUCCESS:
                rootView.setVisibility(View.GONE);
                return;
            default:
                return;
        }

        // Reached only for the three overlay states, after the frame has been made visible.
        childView.setVisibility(View.VISIBLE);
    }

    /**
     * 状态枚举
     * */
    public enum LoadState {
        LOADING, EMPTY, ERROR, SUCCESS
    }

    /**
     * 构造器
     */
    public final static class Build {

        /**
         * Package-private so the outer constructor can read them; each starts as its bundled
         * layout and is replaced by the matching setter.
         */
        View loadView;
        View emptyView;
        View errorView;

        List<View> viewList;

        Activity activity;

        /**
         * Inflater from the activity when there is one, otherwise from the parent's context;
         * parent stays null when built from an Activity, which decides the attach target in
         * build().
         */
        private LayoutInflater inflater;

        private ViewGroup parent;

        /**
         * 构造器
         */
        public Build(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            viewList = new ArrayList<>();
            // Defaults are inflated at once, so a later loadView, emptyView or errorView call
            // replaces them; a resId of 0 or a null view keeps the default.
            loadView(R.layout.layout_page_load).emptyView(R.layout.layout_page_empty).errorView(R.layout.layout_page_error);
        }

        /**
         * 构造器
         */
        public Build(ViewGroup parent) {
            // The parent's context need not be an Activity; then activity stays null and
            // everything uses the parent's context.
            if (parent.getContext() instanceof Activity) {
                activity = ((Activity) parent.getContext());
            }
            this.parent = parent;
            inflater = LayoutInflater.from(activity == null ? parent.getContext() : activity);
            viewList = new ArrayList<>();
            loadView(R.layout.layout_page_load).emptyView(R.layout.layout_page_empty).errorView(R.layout.layout_page_error);
        }

        /**
         * 构建对象
         */
        public LoadPageView build() {
            LoadPageView loadPageView = new LoadPageView(this);
            // With a parent the frame is appended as its last child; otherwise it is added to the
            // activity's content, both filling their container. Build(ViewGroup) dereferences its
            // parent, so the activity branch is taken only after the Activity constructor.
            if (parent != null) {
                parent.addView(loadPageView.rootView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                activity.addContentView(loadPageView.rootView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return loadPageView;
        }

        /**
         * 加载空页面
         */
        public Build emptyView(@LayoutRes int resId) {
            // Inflating with a null root drops the layout's own root layout params; the frame
            // gives the page its defaults when it is added.
            if (resId != 0)
                emptyView = inflater.inflate(resId, null);
            return this;
        }

        /**
         * 加载空页面
         */
        public Build emptyView(View emptyView) {
            if (emptyView != null) {
                this.emptyView = emptyView;
            }
            return this;
        }

        /**
         * 加载错误页面
         */
        public Build errorView(@LayoutRes int resId) {
            if (resId != 0)
                errorView = inflater.inflate(resId, null);
            return this;
        }

        /**
         * 加载错误页面
         */
        public Build errorView(View errorView) {
            if (errorView != null) {
                this.errorView = errorView;
            }
            return this;
        }

        /**
         * 加载数据页面
         */
        public Build loadView(@LayoutRes int resId) {
            if (resId != 0)
                loadView = inflater.inflate(resId, null);
            return this;
        }

        /**
         * 加载数据页面
         */
        public Build loadView(View loadView) {
            if (loadView != null) {
                this.loadView = loadView;
            }
            return this;
        }

        /**
         * 添加需要排除的View
         */
        public Build view(View view) {
            // Must be called before build(), which registers the padding listener only if this
            // list is non-empty; the first view added is the one whose layout triggers the
            // calculation.
            viewList.add(view);
            return this;
        }
    }
}
