/*
 * Home screen header that shows the current city from LocationHelper, links to a city channel list
 * and to the location picker, and lays out channel types in a four-column grid. The grid's adapter
 * holds the same list instance that setupChannelTypeList refills, so updates happen in place and
 * are followed by a notify. As a DisposableHost it collects Rx subscriptions lazily and clears
 * them when the view leaves the window.
 */
package com.dradetix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.ui.activity.channel.ChannelListActivity;
import com.dradetix.android.ui.activity.channel.ChannelLocationActivity;
import com.dradetix.android.ui.adapter.ChannelTypeAdapter;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.contract.DisposableHost;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.widget.decoration.GridInsetDecoration;
import com.netradio.tingduoduo.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderView extends FrameLayout implements DisposableHost {

    private LinearLayout llLocation;
    private TextView tvLocation;
    private RecyclerView rvType;
    /**
     * Shared with ChannelTypeAdapter; it is cleared and refilled but never reassigned, so the
     * adapter keeps seeing its contents.
     */
    private List<ChannelTypeListBean> channelTypeList = new ArrayList<>();
    private CompositeDisposable compositeDisposable;

    public HomeHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public HomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated before initView so its findViewById calls find the child views.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_header, this);
        initView();
    }

    private void initView() {
        tvLocation = findViewById(R.id.tv_location);
        rvType = findViewById(R.id.rv_type);
        llLocation = findViewById(R.id.ll_location);

        tvLocation.setText(LocationHelper.getInstance().getCity());
        // City and area code are read at tap time, so a location change after construction is
        // still used here even if the label has not been refreshed.
        tvLocation.setOnClickListener(v -> {
            LocationHelper.getInstance().getProvince();
            String cityName = LocationHelper.getInstance().getCity();
            String cityCode = LocationHelper.getInstance().getAreaCode();

            ChannelListActivity.startByLocation(ActivityTracker.getInstance().getCurrentActivity(), cityName, cityCode);
        });
        findViewById(R.id.tv_all).setOnClickListener(v -> {
            ActivityUtils.startActivity(ChannelLocationActivity.class);
        });

        // The decoration's span count of 4 must match the GridLayoutManager's, and the 2dp gap is
        // converted to pixels first.
        int space = ActivityUtils.dp2px(getContext(), 2);
        rvType.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvType.addItemDecoration(new GridInsetDecoration(4, space, false));
        rvType.setAdapter(new ChannelTypeAdapter(getContext(), channelTypeList));
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Created on first use, so a header that never subscribes never allocates one.
        if (null == compositeDisposable) compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear rather than dispose keeps the composite usable, so subscriptions added after the
        // view is attached again are still tracked.
        clearDisposable();
    }

    public void clearDisposable() {
        if (null != compositeDisposable) compositeDisposable.clear();
    }

    public void refreshLocation() {
        tvLocation.setText(LocationHelper.getInstance().getCity());
    }

    /**
     * Null or empty input leaves the grid empty. Ten types give the first seven plus a "全部" entry,
     * eight cells in two rows; exactly eight also becomes seven plus "全部"; seven or fewer are
     * shown unchanged.
     */
    public void setupChannelTypeList(List<ChannelTypeListBean> list) {
        channelTypeList.clear();
        if (null != list && list.size() > 0) {
            if (list.size() >= 8) {
                channelTypeList.addAll(list.subList(0, 7));
                ChannelTypeListBean fl = new ChannelTypeListBean();
                fl.setValue("全部");
                channelTypeList.add(fl);
            } else {
                channelTypeList.addAll(list);
            }
        }
        // The constructor always sets the adapter through initView, so getAdapter is not null
        // here.
        rvType.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the live list, including any added "全部" entry, so callers see later refills and any
     * change they make reaches the adapter's data.
     */
    public List<ChannelTypeListBean> getChannelTypeList() {
        return channelTypeList;
    }

    public void setLocationVisible(boolean isVisible) {
        llLocation.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setTypeVisible(boolean isVisible) {
        rvType.setVisibility(isVisible ? VISIBLE : GONE);
    }

}
