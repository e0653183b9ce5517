/*
 * Shows the dialog_loading layout through BaseDialog without dimming what lies behind it. Whether
 * the dialog can be cancelled is set at construction and can be changed afterwards through
 * setCancelable.
 */
package com.dradetix.baseproject.widget.dialog;

import android.app.Activity;
import android.view.WindowManager;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity, R.layout.dialog_loading, false);
        getDialog().setCancelable(cancelable);
        //背景不变暗
        getDialog().getWindow().setDimAmount(0.0f);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    public void setMessage(String message) {
    }

    public void setCancelable(boolean cancelable){
        getDialog().setCancelable(cancelable);
    }
}
