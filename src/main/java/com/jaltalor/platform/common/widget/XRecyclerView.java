/*
 * Gives HeaderRecyclerView extra method names: every finish-loading name ends in refreshComplete
 * and every end-of-list name ends in showNoMore, so callers using either naming reach the same two
 * base methods.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh, load-more list of the SDK's pages: a HeaderRecyclerView under the names its
 * callers use.
 */
public class XRecyclerView extends HeaderRecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    /**
     * The attribute-set constructor is the one layout inflation calls when the list is declared in
     * XML.
     */
    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A finished page load: the footer follows the new item count. */
    public void loadMoreComplete() {
        refreshComplete();
    }

    /** the last page came: no more loading; also named setNoMore and a() */
    public void noMoreLoading() {
        showNoMore();
    }

    public void setNoMore() {
        showNoMore();
    }

    public void a() {
        showNoMore();
    }

    /** loadMoreComplete under its short name */
    public void c() {
        loadMoreComplete();
    }
}
