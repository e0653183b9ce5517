package com.dradetix.baseproject.widget.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.base.BaseDialog;

/**
 * Asks for one line of text and hands it to the listener on OK.
 */
public class EditTextDialog extends BaseDialog {
    private OnInputOkListener onInputOkListener;

    public EditTextDialog(Activity activity, boolean cancelable) {
        super(activity, R.layout.dialog_edit_text, cancelable);
        getView(R.id.tv_cancel).setOnClickListener(v -> dismissDialog());
        getView(R.id.tv_ok).setOnClickListener(v -> {
            if (onInputOkListener != null) {
                onInputOkListener.onInputOk(((EditText) getView(R.id.et_input)).getText().toString());
            }
            dismissDialog();
        });
    }

    public void setOnInputOkListener(OnInputOkListener onInputOkListener) {
        this.onInputOkListener = onInputOkListener;
    }

    public interface OnInputOkListener {
        void onInputOk(String inputContent);
    }
}
