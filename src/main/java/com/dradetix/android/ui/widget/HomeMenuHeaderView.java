/*
 * Vertical header built from the cached home menu config. The banner and the search box are each
 * shown or hidden by their own config flag. The banner is filled through BannerPagerAdapter, and
 * the search box gets the config's hint and a tap that opens the config's URL through
 * BluetoothUtils.
 */
package com.dradetix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.entity.home.HomeCommData;
import com.dradetix.android.entity.home.HomeData;
import com.dradetix.android.repository.AppConfigRepository;
import com.dradetix.android.ui.adapter.banner.BannerPagerAdapter;
import com.dradetix.baseproject.net.api.ApiClient;
import com.netradio.tingduoduo.R;
import com.youth.banner.Banner;

public class HomeMenuHeaderView extends LinearLayout {

    private Banner mBanner;
    private TextView mTvSearch;

    public HomeMenuHeaderView(Context context) {
        this(context, null);
    }

    public HomeMenuHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeMenuHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is set before inflating so the inflated children stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        // The config is read once, synchronously, at construction; it and its banner and search
        // parts are dereferenced without null checks.
        HomeData homeConfigData = ApiClient.create(AppConfigRepository.class).getCachedHomeMenu();
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_menu_header, this);
        mBanner = findViewById(R.id.banner);
        mTvSearch = findViewById(R.id.tv_search);

        if (homeConfigData.getBanner().isVisible()) {
            mBanner.setVisibility(VISIBLE);
            mBanner.setAdapter(new BannerPagerAdapter<>(homeConfigData.getBanner().getData()));
        } else {
            mBanner.setVisibility(GONE);
        }
        if (homeConfigData.getSearch().isVisible()) {
            mTvSearch.setVisibility(VISIBLE);
            mTvSearch.setHint(homeConfigData.getSearch().getData().getTitle());
            // The URL is looked up from the same config object on each tap, not at setup time.
            mTvSearch.setOnClickListener(v -> {
                BluetoothUtils.openUrl(homeConfigData.getSearch().getData().getUrl());
            });
        } else {
            mTvSearch.setVisibility(GONE);
        }
    }

}
