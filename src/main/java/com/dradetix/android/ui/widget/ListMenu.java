/*
 * Popup list that shows items of any type as plain text and reports the chosen item back with its
 * position; setupData must run before show, which anchors the popup to a view.
 */
package com.dradetix.android.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ListMenu<T> extends ListPopupWindow {

    private Activity mActivity;

    public ListMenu(Activity context) {
        super(context);
        this.mActivity = context;
    }

    public void setupData(List<T> data, OnMenuSelectListener<T> listener) {
        List<String> list = new ArrayList<>();
        // Items implementing ListMenuBean supply their own label; others use String.valueOf, so a
        // null item shows as "null".
        for (T t : data) {
            String text;
            if (t instanceof ListMenuBean) {
                ListMenuBean bean = (ListMenuBean) t;
                text = bean.getMenu();
            } else {
                text = String.valueOf(t);
            }
            list.add(text);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity,  android.R.layout.simple_list_item_1, list);
        setAdapter(adapter);
        // Labels are built in data order, so position maps straight back to the original item; the
        // popup closes before the listener runs.
        setOnItemClickListener(((parent, view, position, id) -> {
            dismiss();
            listener.onMenuSelect(position, data.get(position));
        }));
        setModal(false);
    }

    public void show(View anchorView) {
        setAnchorView(anchorView);
        show();
    }

    public interface OnMenuSelectListener<T> {
        void onMenuSelect(int position, T bean);
    }

    public interface ListMenuBean {
        String getMenu();
    }

}
