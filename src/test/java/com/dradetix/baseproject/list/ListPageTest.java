/*
 * Exercises the paged list fragment over an in-memory list of 45 strings, 30 to a page. It covers
 * first load, load more, running out of data, pull to refresh, the empty and error pages and
 * retry. The nested helper slices the source by page number and passes the slice to onDataLoaded,
 * or reports an IOException through onLoadError when failing is set. Each test steers the outcome
 * by editing source and failing between loads. settle advances the main looper three seconds so
 * the refresh layout's animations and delayed work finish before state is read.
 */
package com.dradetix.baseproject.list;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.fragment.BaseListFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListPageTest {

    /** A list screen over an in-memory source of 45 rows, 30 a page. */
    public static class RowsFragment extends BaseListFragment<String> {
        /**
         * Rows the helper pages through; the tests edit this list between loads.
         */
        final List<String> source = new ArrayList<>();
        /**
         * When true, the next load reports an error instead of data.
         */
        boolean failing;
        /**
         * Read by isRefreshEnabled; show sets it before the fragment is attached.
         */
        boolean refreshable = true;

        @Override
        protected ListPageHelper<String> createListHelper() {
            return new ListPageHelper<String>() {
                @Override
                public RecyclerView.Adapter createAdapter() {
                    // Binds each row string into the platform's one-line list item.
                    return new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
                        @Override
                        protected void convert(ViewHolder holder, String row, int position) {
                            holder.setText(android.R.id.text1, row);
                        }
                    };
                }

                @Override
                public boolean isRefreshEnabled() {
                    return refreshable;
                }

                @Override
                public void loadData(boolean isRefresh) {
                    if (failing) {
                        onLoadError(new IOException("offline"), isRefresh);
                        return;
                    }
                    // Start index of the requested page, clamped to the source size. Page 1 gives
                    // 0, page 2 gives 30, page 3 gives min(60, 45) = 45, so a page past the end
                    // yields an empty slice rather than an out-of-range error.
                    int from = Math.min((getPage() - 1) * getPageSize(), source.size());
                    // The slice is copied so later edits to source leave delivered rows alone.
                    // Page 2 of 45 rows is rows 30 to 44, fifteen rows, fewer than the page size.
                    onDataLoaded(new ArrayList<>(source.subList(from, Math.min(from + getPageSize(), source.size()))), isRefresh);
                }
            };
        }

        /**
         * Exposes the protected helper to the tests.
         */
        ListPageHelper<String> helper() {
            return listHelper;
        }
    }

    /**
     * Builds a host activity, fills the source with row 0 to row 44 and attaches the fragment at
     * once with commitNow.
     */
    private RowsFragment show(boolean refreshable) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RowsFragment fragment = new RowsFragment();
        fragment.refreshable = refreshable;
        for (int i = 0; i < 45; i++) {
            fragment.source.add("row " + i);
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static boolean shown(RowsFragment f, int id) {
        return f.getView().findViewById(id).isShown();
    }

    @Test
    public void firstLoadPullToRefreshLoadMoreAndNoMoreData() {
        RowsFragment f = show(true);
        SmartRefreshLayout refresh = f.getView().findViewById(R.id.refresh_layout);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        settle();
        // The first load delivers one full page, and the adapter shows the same 30 rows.
        assertEquals(30, f.helper().getItems().size());
        assertEquals(30, list.getAdapter().getItemCount());

        // Load more fetches page 2, the last 15 rows, for 45 in all. That page is shorter than 30,
        // so the layout is expected to report no more data, and a second autoLoadMore returns
        // false.
        refresh.autoLoadMore();
        settle();
        assertEquals(45, f.helper().getItems().size());
        assertEquals(2, f.helper().getPage());
        assertEquals(RefreshState.None, refresh.getState());
        assertFalse("no more data after a short page", refresh.autoLoadMore());

        // A row added at the front, then a refresh: the page goes back to 1 and the list is
        // replaced by the first 30 rows, now led by the new one.
        f.source.add(0, "new row");
        refresh.autoRefresh();
        settle();
        assertEquals(1, f.helper().getPage());
        assertEquals("new row", f.helper().getItems().get(0));
        assertEquals(30, f.helper().getItems().size());
    }

    @Test
    public void emptyAndErrorPagesAndRetryLoadsAgain() {
        RowsFragment f = show(true);
        SmartRefreshLayout refresh = f.getView().findViewById(R.id.refresh_layout);
        settle();

        f.failing = true;
        refresh.autoLoadMore();
        settle();
        // A failed load more leaves the page number at 1.
        assertEquals("a failed load more keeps the page it failed to go past", 1, f.helper().getPage());

        // Rows are kept aside and the source emptied, so a successful refresh with no rows shows
        // the empty page.
        List<String> rows = new ArrayList<>(f.source);
        f.source.clear();
        f.failing = false;
        refresh.autoRefresh();
        settle();
        assertTrue(shown(f, R.id.tv_page_empty_title));

        // A failing refresh shows the error page in place of the empty one.
        f.failing = true;
        refresh.autoRefresh();
        settle();
        assertTrue(shown(f, R.id.btn_page_error));
        assertFalse(shown(f, R.id.tv_page_empty_title));

        // The error page's retry button reloads with the restored rows. The first row is read from
        // the laid-out RecyclerView to prove it was actually bound.
        f.failing = false;
        f.source.addAll(rows);
        f.getView().findViewById(R.id.btn_page_error).performClick();
        settle();
        assertFalse(shown(f, R.id.btn_page_error));
        assertEquals(30, f.helper().getItems().size());
        assertEquals("row 0", ((TextView) ((RecyclerView) f.getView().findViewById(R.id.recyclerView))
                .getLayoutManager().findViewByPosition(0).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void listWithoutPullToRefreshLoadsAtOnceWithoutLoadPage() {
        // Without pull to refresh there is no load page, and the first page is expected right
        // after attach, with no settle call.
        RowsFragment f = show(false);
        assertFalse(f.helper().isShowLoadPage());
        assertEquals(30, f.helper().getItems().size());
        assertFalse(shown(f, R.id.btn_page_error));
    }
}
