/*
 * A MyFMView card whose layout, once clicked, opens MyFMFragment in auto page type through the
 * MyFM component's starter; showTopNews is the hook a subclass overrides to open that page with
 * the headlines tab turned off.
 */
package com.jaltalor.platform.component.myfm.view;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.component.myfm.page.MyFMFragment;
import com.jaltalor.platform.dynamic.module.MyFMView;

/**
 * The personal FM card of a channel page: a tap opens the personal FM page (MyFMFragment) with its headlines tab.
 */
public class LoggedOutMyFMView extends MyFMView {

    public LoggedOutMyFMView(Context context) {
        super(context);
    }

    /**
     * Sent as the last argument of MyFMFragment.newInstance on each click.
     */
    protected boolean showTopNews() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_my_fm;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.layout_my_fm).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        // The base class's no-argument hook forwards to the public one, which here has nothing to
        // set up.
        setupViews(getContext());
    }

    @Override
    public void setupViews(Context context) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class still handles the click; the page is started
        // from the card's activity when it has one, else from the view's own context.
        MyFMComponent.MyFMComponentHolder.getStarter().start(activity != null ? activity : getContext(),
                MyFMFragment.newInstance(null, MyFMFragment.PAGE_TYPE_AUTO, showTopNews()));
    }
}
