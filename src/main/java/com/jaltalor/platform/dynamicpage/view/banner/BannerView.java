/*
 * Shows an image carousel for a BannerData block. bindData gives the pager the image URLs and a
 * factory that makes one BannerImageItem per page, then starts it. setupViews registers a
 * page-click listener that maps the tapped page to a CardLink in the block's items list and
 * dispatches its click target. Because the block sits in a field, that listener always reads the
 * most recently bound data. The class also keeps a sourceSort value set from outside and can tint
 * the padding view and pager together.
 */
package com.jaltalor.platform.dynamicpage.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.banner.BannerPager;
import com.jaltalor.platform.dynamicpage.banner.holder.ViewBinder;
import com.jaltalor.platform.dynamicpage.banner.holder.ViewBinderFactory;
import com.jaltalor.platform.dynamicpage.model.BannerData;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.DisplayUtils;

public class BannerView extends DynamicItemView implements SourceSortable, ItemBinder<BannerData> {

    /**
     * Only stored and returned through SourceSortable; nothing in this class reads it.
     */
    private int sourceSort;

    private BannerPager banner;

    private BannerData item;

    public BannerView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        banner = (BannerPager) findViewById(R.id.banner);
    }

    @Override
    public void bindData(int position, BannerData item) {
        this.item = item;
        // Each getBinder call returns a new BannerImageItem, so every page owns its own ImageView
        // instead of sharing one.
        banner.setData(item.imageUrls, new ViewBinderFactory() {
            @Override
            public ViewBinder getBinder() {
                return createBinder();
            }

            public BannerImageItem createBinder() {
                return new BannerImageItem();
            }
        });
        // Started only after setData has handed over the new page list.
        banner.start();
    }

    @Override
    protected void setupViews() {
        // The listener reads the item field at click time, not at registration, so it keeps
        // working across later binds as long as one bind has happened.
        banner.setBannerPageClickListener(new BannerPager.PageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The page position indexes items, but the pages come from imageUrls. The two
                // lists must match in length and order, or a tap opens the wrong link or goes out
                // of range.
                CardLink link = item.items.get(position);
                dispatchClick(banner, link.getClickTarget());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_banner;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    public void setBannerBgColor(int color) {
        // The padding view and the pager get the same color, so one call repaints both.
        findViewById(R.id.view_padding).setBackgroundColor(color);
        banner.setBannerBgColor(color);
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    /**
     * 轮播图条目（图片加角标）.
     */
    public static class BannerImageItem implements ViewBinder<String> {

        /**
         * Set in createView and read in bindView, so bindView needs createView to have run first
         * on the same instance.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout content = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            innerParams.leftMargin = DisplayUtils.dp(5);
            innerParams.rightMargin = DisplayUtils.dp(5);
            // The image is added first so that the logo, added later, is drawn above it. Both
            // children get the same 5 side margins.
            content.addView(imageView, innerParams);

            ImageView logo = new ImageView(context);
            logo.setBackgroundResource(R.drawable.jaltalor_shape_bg_banner_logo);
            logo.setImageResource(R.mipmap.jaltalor_banner_icon_logo);
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            logo.setPadding(DisplayUtils.dp(10), DisplayUtils.dp(5), DisplayUtils.dp(10), DisplayUtils.dp(5));

            // No gravity is set, so FrameLayout places the logo at its top-left, over the image's
            // corner.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dp(5);
            layoutParams.rightMargin = DisplayUtils.dp(5);
            layoutParams.topMargin = DisplayUtils.dp(7);
            content.addView(logo, layoutParams);
            return content;
        }

        @Override
        public void bindView(Context context, int position, String data) {
            // Passes 0 where the card views pass their cover style, and uses the same 2-to-1
            // loading placeholder as the wide cards.
            DynamicItemView.loadImage(imageView, data, 0, 9, 335, 134, R.mipmap.jaltalor_loading_img_2_to_1);
        }
    }

}
