/*
 * Connects a DeviceNetConfigActivity to its layout. The constructor looks up the log text, the
 * circular progress view and the percentage text inside the given root view and stores them in the
 * activity's fields. unbind clears those fields again so the activity no longer holds the views.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradetix.android.ui.widget.CircleProgressView;
import com.netradio.tingduoduo.R;

public class DeviceNetConfigActivity_ViewBinding implements Unbinder {

    private DeviceNetConfigActivity target;

    public DeviceNetConfigActivity_ViewBinding(DeviceNetConfigActivity target, View source) {
        this.target = target;

        target.mTvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'mTvLog'", TextView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", CircleProgressView.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceNetConfigActivity target = this.target;
        // A second unbind call fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvLog = null;
        target.mProgressView = null;
        target.mTvProgress = null;
    }
}
