/*
 * Abstract bottom-sheet dialog for choosing one of four age ranges. The constructor sizes the
 * window and preselects the range whose label equals the given age string. onCreate binds each age
 * view to its index and marks the current choice. Tapping an item moves the selection, and OK
 * dismisses the dialog, then passes the chosen label to the subclass's onAgeSelected. ageLabels
 * and ageViewIds are parallel arrays: entry i of one matches entry i of the other, so both must
 * keep the same length and order.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.DisplayUtils;

public abstract class NameInputDialog extends Dialog {

    /**
     * Labels are compared with equals against the constructor argument and returned unchanged by
     * onAgeSelected.
     */
    public static final String[] ageLabels = {"0-2岁", "3-6岁", "7-10岁", "11岁以上"};

    final int[] ageViewIds = {R.id.tv_age1, R.id.tv_age2, R.id.tv_age3, R.id.tv_age4};
    /**
     * Starts at 0, so an age that matches no label, including null, preselects the first range.
     */
    private int selectedIndex = 0;

    public NameInputDialog(Context context, String age) {
        super(context, R.style.jaltalor_bottom_dialog);
        setupWindow(context);

        for (int i = 0; i < ageLabels.length; i++) {
            if (ageLabels[i].equals(age)) {
                selectedIndex = i;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_age_select);

        initViews();
    }

    private void initViews() {
        for (int i = 0; i < ageViewIds.length; i++) {
            bindAgeItem(i, ageViewIds[i]);
        }

        // Applies the preselected index to the views only now, because before setContentView there
        // are no views to mark.
        updateSelection(selectedIndex);

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NameInputDialog.this.dismiss();
            }
        };
        findViewById(R.id.iv_close).setOnClickListener(cancelClickListener);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the label at the current index is delivered.
                // For example, after tapping the third item the subclass receives "7-10岁".
                NameInputDialog.this.dismiss();
                onAgeSelected(ageLabels[selectedIndex]);
            }
        });
    }

    /**
     * Records the index and marks only that view as selected, clearing the other three.
     */
    private void updateSelection(int index) {
        selectedIndex = index;
        for (int i = 0; i < ageViewIds.length; i++) {
            findViewById(ageViewIds[i]).setSelected(index == i);
        }
    }

    /**
     * The index is captured per listener, so each view selects its own position.
     */
    private void bindAgeItem(final int index, int viewId) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(index);
            }
        });
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height of 371dp, converted to pixels.
        layoutParams.height = DisplayUtils.dp2px(371f);
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(0x00000000);
    }

    protected abstract void onAgeSelected(String age);
}
