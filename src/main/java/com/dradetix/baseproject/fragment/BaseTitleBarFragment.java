/*
 * Fragment base that wraps each subclass layout in a shared title-bar layout. The title-bar layout
 * becomes the root view and the subclass layout is added into its content frame. Title bar
 * visibility, the divider line, icons, texts and click handlers come from overridable getters,
 * most of which delegate to TitleBarHelper. These getters are read in inflateView, which runs from
 * onCreateView before initView, so they must not depend on state that initView sets.
 */
package com.dradetix.baseproject.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.contract.TitleBarHelper;
import com.dradetix.baseproject.contract.TitleBarProvider;
import com.dradetix.baseproject.widget.TitleBar;

public abstract class BaseTitleBarFragment extends BaseFragment implements TitleBarProvider {
    private FrameLayout contentContainer;
    protected TitleBar titleBar;
    private View lineView;

    @Override
    public int getRightSecImageRes() {
        return TitleBarHelper.getRightSecImageRes(this);
    }

    @Override
    public void inflateView(int layoutRes, LayoutInflater inflater, ViewGroup parent) {
        // The requested layoutRes is not the root: the title-bar layout is inflated as root
        // through the base method, so getRootView returns it.
        super.inflateView(R.layout.activity_title_bar, inflater, parent);

        // With no parent, the layout's own root layout params are dropped, so MATCH_PARENT is set
        // explicitly to fill the frame.
        View view = inflater.inflate(layoutRes, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentContainer = (FrameLayout) super.getRootView().findViewById(R.id.fl_contenview);
        contentContainer.addView(view);

        titleBar = (TitleBar) super.getRootView().findViewById(R.id.titlebar);
        lineView = super.getRootView().findViewById(R.id.v_line);

        // The bar and the line are touched only when the layout contains them; setupTitleBar runs
        // only when the bar is shown.
        if (titleBar != null) {
            if (hasTitleBar()) {
                titleBar.setVisibility(View.VISIBLE);
                setupTitleBar();
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }

        if (lineView != null) {
            lineView.setVisibility(isLineVisible() ? View.VISIBLE : View.GONE);
        }
    }

    protected void setupTitleBar() {
        // A resource id of 0 means no icon and hides the left button. The right button appears
        // when either an image or a text is given, and the title is set only when it is non-empty.
        if (getLeftImageRes() != 0) {
            titleBar.setLeftVisible(true);
            titleBar.setLeftDrawable(getLeftImageRes());
            titleBar.setLeftClick(view -> onBackClick());
        } else {
            titleBar.setLeftVisible(false);
        }

        if (!TextUtils.isEmpty(getTitleText())) {
            titleBar.setTitleText(getTitleText());
        }

        if (getRightImageRes() != 0 || !TextUtils.isEmpty(getRightText())) {
            titleBar.setRightImageAndClick(getRightImageRes(), getRightText(), view -> onRightClick());
        }

        if (getRightSecImageRes() != 0) {
            titleBar.setRightSecImageAndClick(getRightSecImageRes(), null, view -> onRightSecClick());
        }
    }

    public abstract boolean hasTitleBar();

    /**
     * Default back action forwards to the host activity's back handling and does nothing while
     * detached.
     */
    public void onBackClick() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public int getLeftImageRes() {
        return 0;
    }

    public void onRightClick() {
    }

    public void onRightSecClick() {
    }

    @Override
    public int getRightImageRes() {
        return TitleBarHelper.getRightImageRes(this);
    }

    @Override
    public String getTitleText() {
        return TitleBarHelper.getTitleText(this);
    }

    @Override
    public boolean isLineVisible() {
        return TitleBarHelper.isLineVisible(this);
    }

    @Override
    public String getRightText() {
        return TitleBarHelper.getRightText(this);
    }

}
