/*
 * Bottom-anchored dialog that lists items in a RecyclerView above a cancel button. Subclasses
 * supply the layout manager. showItems turns the items into text labels, sizes the list and
 * reports the chosen item to a listener before dismissing.
 */
package com.dradetix.android.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.baseproject.base.BaseDialog;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.netradio.tingduoduo.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListDialog<T> extends BaseDialog {

    /**
     * Protected so subclasses can add decorations after the base constructor has set the layout
     * manager.
     */
    protected RecyclerView recyclerView;
    private TextView cancelView;

    public BaseListDialog(Activity activity) {
        super(activity, R.layout.dialog_base_list, false);
        // A back press cannot cancel the dialog; it closes through the cancel view or a selection.
        getDialog().setCancelable(false);
        setGravity(Gravity.BOTTOM);
        recyclerView = (RecyclerView) getView(R.id.rv_list);
        cancelView = (TextView) getView(R.id.tv_cancel);
        cancelView.setOnClickListener(v -> dismissDialog());
        // createLayoutManager runs inside this constructor, before a subclass's own fields are
        // initialized, so overrides should rely only on mContext or constants.
        recyclerView.setLayoutManager(createLayoutManager());
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    public void showItems(final List<T> items, final OnItemSelectedListener<T> listener) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // More than five items caps the list at half the screen height so that it scrolls, and
        // five or fewer wrap their content; for example, 8 items on a 2000 px screen get a 1000 px
        // list.
        layoutParams.height = items.size() > 5 ? ActivityUtils.getScreenHeight(mContext) / 2 : LinearLayout.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(layoutParams);

        List<String> labelList = new ArrayList<>();
        for (T item : items) {
            // Items implementing ItemValueProvider supply their own label; all others fall back to
            // String.valueOf.
            labelList.add(item instanceof ItemValueProvider
                    ? ((ItemValueProvider) item).getItemValue() : String.valueOf(item));
        }

        MultiItemTypeAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.item_base_list, labelList) {
            @Override
            protected void convert(ViewHolder holder, String name, int position) {
                holder.setText(R.id.tv, name);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    // Labels were built in the same order as items, so the row position indexes
                    // the original list.
                    listener.onItemSelected(position, items.get(position));
                }
                dismissDialog();
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    public interface ItemValueProvider {
        String getItemValue();
    }
}
