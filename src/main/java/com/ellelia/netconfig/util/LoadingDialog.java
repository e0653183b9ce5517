package com.ellelia.netconfig.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message (setMessage) shown while the radio is being put on the network.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
