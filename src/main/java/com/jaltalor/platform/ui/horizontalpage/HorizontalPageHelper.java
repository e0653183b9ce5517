/*
 * Pairs a PagerSnapHelper with a scroll listener. When scrolling stops, the listener works out the
 * page from the horizontal offset and the list width. updatePages derives the page count from the
 * adapter's item count. setCurrentPage scrolls straight to a page. attachToRecyclerView must run
 * before any other call, because every method reads recyclerView.
 */
package com.jaltalor.platform.ui.horizontalpage;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages a sideways list a list-width at a time and tells which page shows.
 */
public class HorizontalPageHelper {
    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    private int pageCount;
    /**
     * -1 makes the first report fire even for page 0.
     */
    private int currentPage = -1;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // The width check avoids dividing by zero before layout; offset 2160 with width 1080
            // gives page 2.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && view.getWidth() > 0) {
                notifyPage(view.computeHorizontalScrollOffset() / view.getWidth());
            }
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void updatePages() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Items per page come from HorizontalPageLayoutManager; any other manager counts one item
        // per page.
        int perPage = manager instanceof HorizontalPageLayoutManager ? ((HorizontalPageLayoutManager) manager).getItemsPerPage() : 1;
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // Rounds up: 7 items at 3 per page gives (7+2)/3 = 3 pages.
        pageCount = (count + perPage - 1) / perPage;
    }

    public void setCurrentPage(int page) {
        // pageCount is 0 until updatePages runs, so until then every request is ignored.
        if (page >= pageCount) {
            return;
        }
        // Scrolls by the difference only: page 2 at width 1080 with offset 1080 moves 1080 px.
        recyclerView.scrollBy(page * recyclerView.getWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
        notifyPage(page);
    }

    private void notifyPage(int page) {
        // Repeated reports of the same page do not reach the listener.
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }

    /**
     * Undoes both parts of attachToRecyclerView.
     */
    public void detach() {
        recyclerView.removeOnScrollListener(scrollListener);
        snapHelper.attachToRecyclerView(null);
    }

    public interface OnPageChangeListener {
        void onPageChange(int index);
    }
}
