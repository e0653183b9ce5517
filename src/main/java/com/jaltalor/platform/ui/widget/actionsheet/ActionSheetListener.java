package com.jaltalor.platform.ui.widget.actionsheet;

/**
 * obj is the ActionSheet, already dismissed when this is called.
 */
public interface ActionSheetListener {
    /** which: the position among the destructive and then the other items; -1 for cancel. */
    void onSelect(Object obj, int which);
}
