package com.dradetix.baseproject.base.activity;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.list.ListPageHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A title-bar screen showing one list; the helper from createListHelper() owns the list views,
 * paging and load page, as in BaseListFragment.
 */
public abstract class BaseListActivity<T> extends BaseTitleBarActivity {
    protected ListPageHelper<T> listHelper;
    protected SmartRefreshLayout refreshLayout;

    protected abstract ListPageHelper<T> createListHelper();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        super.initView();
        listHelper = createListHelper();
        listHelper.init(this, findViewById(R.id.fl_contenview));
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected void initData() {
        // As in BaseListFragment: with a load page the first load is left to onResume.
        if (!listHelper.isShowLoadPage()) {
            listHelper.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listHelper.isShowLoadPage() && listHelper.getItems().isEmpty()) {
            listHelper.dismissLoadPage();
        }
    }

    /**
     * Drops the loaded items, so the next load starts the list again.
     */
    public void resetState() {
        listHelper.getItems().clear();
    }
}
