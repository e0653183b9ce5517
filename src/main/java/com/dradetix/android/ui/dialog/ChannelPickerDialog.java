/*
 * Four-column grid picker for channel types built on the base list dialog; unlike the base dialog,
 * a back press or an outside touch cancels it.
 */
package com.dradetix.android.ui.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.entity.ChannelTypeBean;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.widget.decoration.GridInsetDecoration;

public class ChannelPickerDialog extends BaseListDialog<ChannelTypeBean> {
    public ChannelPickerDialog(Activity activity) {
        super(activity);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The decoration gets the same 4 columns as the grid's span count and a 1 dp spacing
        // converted to pixels.
        recyclerView.addItemDecoration(new GridInsetDecoration(4,
                ActivityUtils.dp2px(activity, 1f), true));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(mContext, 4);
    }
}
