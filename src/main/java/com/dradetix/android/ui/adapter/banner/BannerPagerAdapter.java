/*
 * Generic banner pager adapter that renders each item as a full-size, center-cropped ImageView;
 * only items implementing BannerItem get an image and a click.
 */
package com.dradetix.android.ui.adapter.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.common.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerPagerAdapter<T> extends BannerAdapter<T, BannerViewHolder> {

    public BannerPagerAdapter(List<T> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Builds the view in code instead of inflating a layout, filling the parent in both
        // directions.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, T data, int position, int size) {
        // Other item types are skipped, so nothing is loaded or bound for them.
        if (data instanceof BannerItem) {
            ImageLoader.load(holder.imageView, ((BannerItem) data).getImage());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read when the click happens, from the item captured at bind time.
                    BluetoothUtils.openUrl(((BannerItem) data).getUrl());
                }
            });
        }
    }
}
