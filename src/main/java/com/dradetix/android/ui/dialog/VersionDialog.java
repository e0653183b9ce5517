/*
 * Non-cancelable version dialog that, after the first layout pass, stretches the background image
 * to the content block's measured height.
 */
package com.dradetix.android.ui.dialog;

import android.app.Activity;

import com.dradetix.baseproject.base.BaseDialog;
import com.netradio.tingduoduo.R;

public class VersionDialog extends BaseDialog {

    public VersionDialog(Activity activity) {
        super(activity, R.layout.dialog_version, false);
        getDialog().setCancelable(false);

        // 将ImageView的高度设置为跟布局的高度,从而达到背景根据其内容高度变化,而无需定高
        getView(R.id.ll_content).post(new Runnable() {
            @Override
            public void run() {
                // Posting delays this until ll_content has been measured, since reading getHeight
                // earlier would give 0.
                getView(R.id.iv_bg).getLayoutParams().height = getView(R.id.ll_content).getHeight();
                getView(R.id.iv_bg).requestLayout();
            }
        });
    }
}
