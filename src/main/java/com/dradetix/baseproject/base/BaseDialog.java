/*
 * Inflates one layout into a Dialog styled with BaseDialog and looks views up in that layout by
 * id. show is skipped when the owning activity is finishing, and dismiss is skipped when the
 * dialog is not showing. Both can therefore be called without checking state first.
 */
package com.dradetix.baseproject.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradetix.baseproject.R;

/**
 * A dialog showing one layout, owned by the activity that opens it.
 */
public class BaseDialog {
    protected Activity mContext;
    private final Dialog dialog;
    private final View contentView;

    public BaseDialog(Activity activity, int layoutId, boolean cancelable) {
        mContext = activity;
        // Inflated with a null parent, so the root's layout_ attributes have no parent to apply
        // them while inflating.
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    public TextView getTextView(int id) {
        // findViewById is generic, so the result is cast to TextView here; an id whose view is not
        // a TextView throws ClassCastException.
        return contentView.findViewById(id);
    }

    public void setGravity(int gravity) {
        // Sets the gravity of the dialog's window, which positions the whole dialog on screen.
        dialog.getWindow().setGravity(gravity);
    }

    public void showDialog() {
        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
