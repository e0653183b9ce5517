package com.jaltalor.platform.ui.widget.picker.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The indexes picked in each column (0 for a column not shown) and the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
