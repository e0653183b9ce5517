/*
 * Checks that HeaderFooterAdapter places the views held in its header SparseArray before the inner
 * adapter's rows and its footer views after them. It gives each header and footer a view type that
 * rebuilds that same view, and passes the inner adapter's insert and remove notices on to
 * observers, shifted past the headers. The tests build holders straight against a FrameLayout
 * parent, with no RecyclerView laying anything out.
 */
package com.jaltalor.platform.ui.list;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Headers stand before the inner adapter's rows and footers after them, each as its own view, and the rows' changes keep their places. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {
    /**
     * Passed to onCreateViewHolder; Rows uses it only for its context.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /** Rows of text, type 7. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A mutable backing list: the second test edits it and then sends the matching notify
         * call, so the reported positions agree with the list.
         */
        final List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));

        @Override
        public int getItemViewType(int position) {
            // A fixed type, so the first test can check that the wrapper passes a row's type
            // through unchanged when there are no headers.
            return 7;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /**
     * Each call gives a new View, so assertSame can tell one header from another.
     */
    private View header() {
        return new View(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutHeadersTheFirstRowIsTheInnerAdapters() {
        // With empty header and footer arrays, position 0 maps straight to inner position 0, so
        // the type 7 and the text "a" come from Rows.
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(new SparseArray<View>(), new SparseArray<View>(), new Rows());
        int type = adapter.getItemViewType(0);
        assertEquals(7, type);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("a", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void eachHeaderAndFooterKeepsItsViewAndTheRowsChangesAreShiftedPastThem() {
        SparseArray<View> headers = new SparseArray<>();
        headers.put(0, header());
        headers.put(1, header());
        headers.put(2, header());
        Rows rows = new Rows();
        SparseArray<View> footers = new SparseArray<>();
        footers.put(0, new View(RuntimeEnvironment.getApplication()));
        footers.put(1, new View(RuntimeEnvironment.getApplication()));
        // Footer keys 0 and 1 are the same keys the headers use; the checks below show a footer's
        // type still yields the footer's view, not the header with the same key.
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(headers, footers, rows);
        // the third header's holder, built again after a recycle, is still the third header
        assertSame(headers.get(2), adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)).itemView);
        assertSame(headers.get(2), adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)).itemView);
        // A different header position yields its own view, so the type tells which header is
        // meant, not just that it is a header.
        assertSame(headers.get(1), adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView);
        // headers 0-2, rows 3-4, then the two footers in their order
        assertSame(footers.get(0), adapter.onCreateViewHolder(parent, adapter.getItemViewType(5)).itemView);
        assertSame(footers.get(1), adapter.onCreateViewHolder(parent, adapter.getItemViewType(6)).itemView);

        final List<String> heard = new ArrayList<>();
        // Registered after the holders are built, so only the two row changes below are heard; the
        // observer records only each start position.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                heard.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                heard.add("removed " + positionStart);
            }
        });
        rows.rows.add(1, "c");
        rows.notifyItemInserted(1);
        rows.rows.remove(0);
        rows.notifyItemRemoved(0);
        // The insert at inner position 1 is reported at 3 + 1 = 4, and the removal at inner 0 at 3
        // + 0 = 3, each shifted by the three headers.
        assertEquals(Arrays.asList("inserted 4", "removed 3"), heard);
    }
}
