package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;

import com.jaltalor.platform.R;

public class CopyrightView extends DynamicItemView {

    public CopyrightView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_copyright;
    }

}
