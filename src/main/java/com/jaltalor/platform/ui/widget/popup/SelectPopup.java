/*
 * Gives PickerPopup the names the subject pages use. The setters forward to PickerPopup's own
 * setters, Item supplies the name from its text, and the builder produces a SelectPopup.
 */
package com.jaltalor.platform.ui.widget.popup;

import android.view.View;

import com.jaltalor.platform.ui.widget.callback.OnItemSelectListener;

/**
 * PickerPopup under the names the subject pages call it by.
 */
public class SelectPopup extends PickerPopup {

    protected SelectPopup(Builder builder) {
        super(builder);
    }

    public void setCancelable(boolean cancelable) {
        // Cancelable maps onto outside touch alone; no other flag is set.
        setOutsideTouchable(cancelable);
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    /** An entry named by its text. */
    public interface Item extends PickerPopup.Item {
        String getText();

        @Override
        default String getName() {
            // Implementers give only getText; the picker's name comes from it unless getName is
            // overridden too.
            return getText();
        }
    }

    public static class Builder extends PickerPopup.Builder {

        public Builder setOnItemSelectListener(OnItemSelectListener listener) {
            setOnItemClickListener(listener);
            return this;
        }

        public Builder setAnchorView(View anchor) {
            setAnchor(anchor);
            return this;
        }

        @Override
        public SelectPopup build() {
            // Overridden so the builder yields a SelectPopup, built from the same builder state
            // through the protected constructor.
            return new SelectPopup(this);
        }
    }
}
