/*
 * Extends ViewPager into an auto-turning banner. setData copies the items and installs a new
 * adapter whose pages are built by a binder from the factory. start schedules a runnable that
 * advances one page every four seconds and wraps to the first page, and detaching from the window
 * cancels it. Taps are forwarded with the page index to the listener set through
 * setBannerPageClickListener.
 */
package com.jaltalor.platform.dynamicpage.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.dynamicpage.banner.holder.ViewBinder;
import com.jaltalor.platform.dynamicpage.banner.holder.ViewBinderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages of items, each built by a binder from the factory, turning every few seconds once started; a tap
 * on a page reports its index.
 */
public class BannerPager extends ViewPager {
    /**
     * Delay in milliseconds, used both for the first turn after start and between later turns.
     */
    private static final long INTERVAL = 4000;
    private final List<Object> items = new ArrayList<>();
    private ViewBinderFactory factory;
    private PageClickListener clickListener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one item there is nothing to turn to, but the runnable still
            // reschedules, so it keeps polling until removed. Example: three items on page 2 gives
            // (2 + 1) % 3 = 0, back to the first page.
            if (items.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears and refills the list in place, so the adapter reads this same list object; null data
     * gives an empty banner.
     */
    public void setData(List<?> data, ViewBinderFactory factory) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.factory = factory;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Gets a new binder per page from the factory field; bindView is not passed the
                // view, only the context, position and item.
                ViewBinder binder = BannerPager.this.factory.getBinder();
                View view = binder.createView(getContext());
                binder.bindView(getContext(), position, items.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after the pages exist still
                        // receives taps; position is the index captured when the page was built.
                        if (clickListener != null) {
                            clickListener.onPageClick(v, position);
                        }
                    }
                });
                // isViewFromObject compares by identity, so the returned key must be this same
                // view.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void start() {
        // Removing any pending turn first means calling start twice does not double the turning
        // speed.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending turn so the self-rescheduling runnable stops; start must be called
        // again after reattaching.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    public void setBannerPageClickListener(PageClickListener listener) {
        this.clickListener = listener;
    }

    public void setBannerBgColor(int color) {
        setBackgroundColor(color);
    }

    public interface PageClickListener {
        void onPageClick(View view, int position);
    }
}
