package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.util.DisplayUtils;

import java.util.List;

/**
 * Filter rows over a list: each row is [name, value, value, ...] and shows its name, "全部" and the values; one
 * option of a row is selected at a time. Selecting reports the row's index with the value, or null for "全部".
 */
public class TagSelectView extends LinearLayout {
    private static final int NORMAL = 0xFF666666;
    private static final int SELECTED = 0xFFFF7A45;
    private SelectCallback selectCallback;

    public TagSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * @param selected the option first selected in every row: 0 is "全部", 1 the row's first value
     */
    public void setTags(int selected, List<List<String>> tags) {
        removeAllViews();
        // Each row needs at least its name at index 0. A row with only a name shows the name and
        // "全部".
        for (int row = 0; row < tags.size(); row++) {
            List<String> tagRow = tags.get(row);
            LinearLayout line = new LinearLayout(getContext());
            TextView name = option(line, tagRow.get(0));
            name.setTextColor(0xFF333333);
            name.setClickable(false);
            for (int i = 0; i < tagRow.size(); i++) {
                // option i: "全部" first, then the row's values
                final String value = i == 0 ? null : tagRow.get(i);
                final TextView option = option(line, i == 0 ? "全部" : value);
                // The same selected index applies to every row. An index past a row's values
                // leaves none of its options marked.
                option.setTextColor(i == selected ? SELECTED : NORMAL);
                // The callback's index is the row, not the option.
                final int index = row;
                final LinearLayout options = line;
                option.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the row's name stays first and keeps its colour
                        for (int k = 1; k < options.getChildCount(); k++) {
                            ((TextView) options.getChildAt(k)).setTextColor(options.getChildAt(k) == option ? SELECTED : NORMAL);
                        }
                        // Unlike FilterTabView, tapping the option already selected reports it
                        // again.
                        if (selectCallback != null) {
                            selectCallback.onSelect(index, value);
                        }
                    }
                });
            }
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(line);
            addView(scroll);
        }
    }

    private TextView option(LinearLayout line, String text) {
        TextView view = new TextView(getContext());
        // 8dp on every side, for names and options alike.
        int padding = DisplayUtils.dp2px(8);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        line.addView(view);
        return view;
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public interface SelectCallback {
        void onSelect(int index, String selected);
    }
}
