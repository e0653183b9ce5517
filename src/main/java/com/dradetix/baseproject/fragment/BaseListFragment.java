/*
 * Fragment for list screens that hands the RecyclerView, refresh layout and load page to a
 * ListPageHelper made by the subclass, and hides the title bar. It refreshes at once in initData,
 * or, when a load page is in use, calls dismissLoadPage on resume or on becoming visible while the
 * list is still empty.
 */
package com.dradetix.baseproject.fragment;

import android.view.View;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.list.ListPageHelper;
import com.dradetix.baseproject.widget.LoadPageView;

public abstract class BaseListFragment<T> extends BaseTitleBarFragment {
    protected ListPageHelper<T> listHelper;

    protected abstract ListPageHelper<T> createListHelper();

    @Override
    protected int getLayoutId() {
        // This layout becomes the content area inside the title-bar layout that
        // BaseTitleBarFragment.inflateView builds.
        return R.layout.activity_list;
    }

    @Override
    protected void initView(View view) {
        // The helper is created here, so onResume and onHiddenChanged assume initView has run and
        // listHelper is not null.
        listHelper = createListHelper();
        listHelper.init(activity, view);
    }

    @Override
    protected void initData() {
        if (listHelper.getLoadPageView() != null) {
            listHelper.getLoadPageView().setLoadState(LoadPageView.LoadState.SUCCESS);
        }
        // With a load page in use no refresh starts here; that is left to the dismissLoadPage
        // calls in onResume and onHiddenChanged.
        if (!listHelper.isShowLoadPage()) {
            listHelper.refresh();
        }
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Acts only when the fragment turns visible (hidden is false), never when it is being
        // hidden.
        if (this.listHelper.isShowLoadPage() && this.listHelper.getItems().isEmpty() && !hidden) {
            this.listHelper.dismissLoadPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.listHelper.isShowLoadPage() && this.listHelper.getItems().isEmpty()) {
            this.listHelper.dismissLoadPage();
        }
    }

}
