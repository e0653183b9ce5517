/*
 * Builds a screen from a fixed layout: an optional title bar sits above a HeaderRecyclerView, and
 * the subclass's content binding is added to that list as a header view. As the list scrolls,
 * applyScrollOffset fades in the title text and the title background image. The fade is in
 * proportion to how far the list has moved against scrollRange. scrollRange is the header height
 * minus the title bar height, the status bar height and an extra margin. Within onCreateView, the
 * title bar must be inflated before setHeader and initTitleBar run, because both return early
 * while titleBarBinding is null. Subscriptions are cancelled in onDestroy, and the header layout
 * listener is removed in onDestroyView.
 */
package com.jaltalor.platform.ui.channel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.BindingUtil;
import com.jaltalor.platform.databinding.TitleBarBinding;
import com.jaltalor.platform.databinding.ViewBinding;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.ui.base.adapter.view.ListDividerDecoration;
import com.jaltalor.platform.ui.base.swipe.SwipeBaseFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;
import com.jaltalor.platform.util.TipsUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * header为 RecyclerView 样式的基础Fragment，设置滑动罩，子类只需继承，设置header即可实现滑动罩
 *
 * @param <HV> 子类内容的Binding
 */
public abstract class HeaderRecyclerFragment<HV extends ViewBinding>
        extends SwipeBaseFragment
        implements View.OnTouchListener, StatusBarCompat.StatusFontIcon, SubscriptionEnable {

    /**
     * 是否需要title，默认true
     *
     * @return true
     */
    protected boolean hasTitleBar() {
        // When overridden to return false, titleBarBinding is not assigned in onCreateView, so
        // setHeader only installs the scroll listener and both applyScrollOffset and initTitleBar
        // return at once.
        return true;
    }

    /**
     * recyclerView的头部，用于计算滑动范围
     *
     * @return 头部视图
     */
    protected abstract ViewGroup getHeaderView();

    /**
     * header layout Title的地址
     *
     * @return Title
     */
    protected abstract String getTitle();

    /**
     * Titlebar Binding
     */
    protected TitleBarBinding titleBarBinding;
    private View loadingSpace;
    private LoadingLayout loadingLayout;

    /**
     * Attaches lazily to loadingSpace; onCreateView resets the field to null so that a recreated
     * view attaches to its new placeholder.
     */
    protected LoadingLayout getLoadingLayout() {
        if (loadingLayout == null) {
            loadingLayout = LoadingLayout.attach(loadingSpace);
        }
        return loadingLayout;
    }

    /**
     * 设置内容错误提示
     */
    protected void showTip(String str) {
        // Resource lookup and the connectivity check both need an attached context, so a detached
        // fragment only logs.
        if (getContext() == null) {
            Logger.d("getContext() null callback...");
            return;
        }
        // An empty message picks the disconnect text or the generic load-failure text from current
        // connectivity; any other message goes through TipsUtils.checkErrorMsgDefault first.
        if (TextUtils.isEmpty(str)) {
            if (!NetworkUtils.isConnected(getContext())) {
                getLoadingLayout().setErrorText(getResources().getString(R.string.jaltalor_tip_network_disconnect));
            } else {
                getLoadingLayout().setErrorText(getResources().getString(R.string.jaltalor_tip_network_load_failure));
            }
        } else {
            getLoadingLayout().setErrorText(TipsUtils.checkErrorMsgDefault(str));
        }
        getLoadingLayout().showError();
    }

    /**
     * 用于显示加载动画
     */
    protected void showLoading() {
        getLoadingLayout().showLoading();
    }

    /**
     * 内容用的Binding
     */
    protected HV contentBinding;
    private CompositeSubscription subscriptions;

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    /**
     * 创建RecyclerView的ItemDecoration
     *
     * @return ItemDecoration
     */
    protected ListDividerDecoration createItemDecoration() {
        // 默认分割线
        return new ListDividerDecoration(getContext());
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is created on the first add.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * 取消所有订阅
     */
    public void unsubscribeAll() {
        // Unsubscribes only when at least one subscription was added.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * @return 内容视图ID
     */
    protected abstract int getContentLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadingSpace already points at the current view.
        getLoadingLayout().init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.jaltalor_fragment_base_recycler_header, null);
        // onTouch returns true, so the root consumes every touch that reaches it.
        view.setOnTouchListener(this);
        //设置Loading区域
        loadingSpace = view.findViewById(R.id.layout_loading_space);
        loadingLayout = null;
        //加载内容视图
        contentBinding = BindingUtil.inflate(getActivity().getLayoutInflater(), getContentLayoutId(), null, false);
        // 标题
        if (hasTitleBar()) {
            // The title bar fills the width, wraps its height and is placed in title_container.
            titleBarBinding = BindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.jaltalor_base_header_title_bar, null, false);
            RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleBarBinding.getRoot().setLayoutParams(contentLp);
            ((RelativeLayout) view.findViewById(R.id.title_container)).addView(titleBarBinding.getRoot());
        }
        //内容
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.base_header_recycler_view);
        // Kept in a field because the scroll listener reads the first visible position from it.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 分割线配置
        ListDividerDecoration itemDecoration = createItemDecoration();
        // A subclass may return null to have no divider.
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentBinding.getRoot().setLayoutParams(contentLp);
        recyclerView.addHeaderView(contentBinding.getRoot());
        // 标题和图片
        setHeader(getTitle(), getHeaderView());
        // 标题
        initTitleBar();
        return attachSwipe(view);
    }

    /**
     * 内容的RecyclerView
     */
    protected HeaderRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * 滑动距离
     */
    private int scrollRange;

    private int headerHeight;

    private View layoutListenerView;
    private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener;

    private void removeHeaderLayoutListener() {
        if (headerLayoutListener != null && layoutListenerView != null) {
            layoutListenerView.getViewTreeObserver().removeGlobalOnLayoutListener(headerLayoutListener);
        }
        headerLayoutListener = null;
        layoutListenerView = null;
    }

    /**
     * 设置toolbar的背景颜色
     *
     * @param offset 移动偏移量
     */
    private void applyScrollOffset(int offset) {
        if (titleBarBinding == null || scrollRange == 0) {
            return;
        }
        if (offset < 0) {
            offset = 0;
        }
        // Example: with scrollRange 400 and offset 300, rate is 0.75, which gives 191 (above 150),
        // so the title shows at alpha 191. With offset 200, rate 0.5 gives 127, so the title is
        // hidden while the background gets alpha 127.
        float rate = Math.abs(offset * 1.0f / scrollRange); // 比例值（0, 1）
        // Past the range, the title is fully opaque and the view is set to collapsed.
        if (offset > scrollRange && scrollRange >= 0) {
            titleBarBinding.titleView.setTitleAlpha(255);
            titleBarBinding.titleView.setCollapsed(true);
        } else {
            int color = (int) (255 * rate);
            if (color <= 150) {// 低于阈值时不显示标题
                color = 0;
            }
            titleBarBinding.titleView.setTitleAlpha(color);
            titleBarBinding.titleView.setCollapsed(false);
        }
        Drawable drawable = titleBarBinding.titleBackground.getDrawable();
        if (drawable == null) {
            return;
        }
        if (offset > scrollRange && scrollRange >= 0) {
            // mutate() lets the alpha change apply only to this drawable instead of state shared
            // with other drawables of the same source. The background uses the same rate but has
            // no 150 cutoff.
            drawable.mutate().setAlpha(255);
        } else {
            int color = (int) (255 * rate);
            drawable.mutate().setAlpha(color);
        }
        // Setting the drawable again applies the new alpha to the view.
        titleBarBinding.titleBackground.setImageDrawable(drawable);
    }

    /**
     * 加载标题背景图，失败时显示灰色占位
     */
    private void loadTitleBackground(String title) {
        if (titleBarBinding == null) {
            return;
        }
        // The argument is the image URL that setHeader receives as iconUrl, loaded with the
        // default bitmap transforms.
        ImageLoader.with(getActivity()).load(title).bitmapTransform(BitmapTransforms.getDefaultTransforms())
                .listener(new ImageLoader.RequestListener() {
                    @Override
                    public boolean onException(Exception e, String model, boolean isFirstResource) {
                        // On a load failure, a gray drawable takes the place of the background
                        // image.
                        titleBarBinding.titleBackground.setImageDrawable(new ColorDrawable(Color.GRAY));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        // applyScrollOffset(0) gives rate 0, so a freshly loaded image starts
                        // fully transparent, matching a list at the top.
                        titleBarBinding.titleBackground.setImageDrawable(resource);
                        //初始化
                        applyScrollOffset(0);
                    }
                });
    }

    /**
     * 滑动监听
     */
    private void initScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Past position 1, the header is treated as fully scrolled away; Integer.MAX_VALUE
                // exceeds any range and forces full opacity.
                if (firstVisibleItemPosition > 1) {
                    applyScrollOffset(Integer.MAX_VALUE);
                } else {
                    View firstItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    // The top of the first item goes negative as it scrolls up, so its absolute
                    // value is the distance scrolled.
                    int position = firstItem.getTop();
                    applyScrollOffset(Math.abs(position));
                }
            }
        });
    }

    /**
     * 计算滑动范围
     */
    private void computeScrollRange() {
        // Example: a header of 600 with a title bar of 150 (button height plus status bar) and a
        // slide margin of 50 gives a scrollRange of 400.
        int titleBarHeight = (int) (getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height)
                + StatusBarUtils.getStatusBarHeight(getContext()));
        int dime = (int) getResources().getDimension(R.dimen.jaltalor_base_header_activity_slide_more);
        scrollRange = headerHeight - titleBarHeight - dime;
    }

    /**
     * 设置数据
     *
     * @param iconUrl 地址
     * @param header view
     */
    protected void setHeader(String iconUrl, final ViewGroup header) {
        // title和视图均为空则不必要设置
        if (TextUtils.isEmpty(iconUrl) && header == null) {
            // Returns when there is neither a URL nor a header view.
            return;
        }
        // Without a title bar there is nothing to fade, so only the scroll listener is installed.
        if (titleBarBinding == null) {
            initScrollListener();
            return;
        }
        loadTitleBackground(iconUrl);
        //上移标题背景并隐藏
        int titleBarHeight = (int) getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height)
                + StatusBarUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = titleBarBinding.titleBackground.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) titleBarBinding.titleBackground.getLayoutParams()).setMargins(0, -(layoutParams.height - titleBarHeight), 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setImageAlpha exists from API 16 onward; it hides the image until scrolling reveals
            // it.
            titleBarBinding.titleBackground.setImageAlpha(0);
        }
        if (header != null) {
            // The height from the layout params is a provisional value, used until the layout
            // listener sees a measured height.
            headerHeight = header.getLayoutParams().height;
            // Removing any earlier listener first keeps repeated setHeader calls from stacking
            // listeners.
            removeHeaderLayoutListener();
            headerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private int lastHeight = -1;

                @Override
                public void onGlobalLayout() {
                    int height = header.getHeight();
                    // Recomputes only for a positive height that has changed, and only while a
                    // context exists, since computeScrollRange reads resources.
                    if (height > 0 && height != lastHeight && getContext() != null) {
                        headerHeight = height;
                        computeScrollRange();
                        lastHeight = height;
                    }
                }
            };
            layoutListenerView = header;
            header.getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener);
        }
        initScrollListener();
        // Computes at once with the provisional height so that the first scroll events have a
        // range to work with.
        computeScrollRange();
    }

    /**
     * 标题的Bar
     */
    protected void initTitleBar() {
        if (titleBarBinding == null) {
            return;
        }
        CommonTitleView titleView = titleBarBinding.titleView;
        // 标题的Bar
        CommonTitleView.TitleConfig titleConfig = CommonTitleView.buildConfig("");
        // A zero ARGB color makes the bar transparent, and with no divider the background image
        // alone shows behind the title.
        titleConfig.backgroundColor = 0;
        titleConfig.showDivider = false;
        titleView.applyConfig(titleConfig);
        titleView.setActivity(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Detaches the header listener before the view hierarchy goes away, so it is not left
        // registered on a dead view.
        removeHeaderLayoutListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
