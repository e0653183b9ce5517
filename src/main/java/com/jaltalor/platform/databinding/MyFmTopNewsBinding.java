/*
 * Finds the headline page's loading layout, list, previous, next and play buttons, and a loading
 * indicator once by id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;

/**
 * jaltalor_fragment_top_news: the personal FM's headlines.
 */
public class MyFmTopNewsBinding extends ViewBinding {
    public final LoadingLayout loadingLayout;
    public final XRecyclerView recyclerView;
    public final ImageView btnPrevious;
    public final ImageView btnNext;
    /**
     * Unlike the channel player binding, this one has a play button field but no separate pause
     * button.
     */
    public final ImageView btnPlay;
    /**
     * A plain View apart from loadingLayout, found under its own id.
     */
    public final View loadingIndicator;

    public MyFmTopNewsBinding(View root) {
        super(root);
        loadingLayout = find(R.id.loading_layout);
        recyclerView = find(R.id.recycler_view);
        btnPrevious = find(R.id.btn_previous);
        btnNext = find(R.id.btn_next);
        btnPlay = find(R.id.btn_play);
        loadingIndicator = find(R.id.loading_indicator);
    }
}
