/*
 * Fills ScanDeviceActivity's progress view, percentage text and log text from the given root view,
 * and fails if any of these ids is missing or has another type. unbind clears the same three
 * fields.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradetix.android.ui.widget.CircleProgressView;
import com.netradio.tingduoduo.R;

public class ScanDeviceActivity_ViewBinding implements Unbinder {

    private ScanDeviceActivity target;

    public ScanDeviceActivity_ViewBinding(ScanDeviceActivity target, View source) {
        this.target = target;

        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", CircleProgressView.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
        target.mTvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'mTvLog'", TextView.class);
    }

    @Override
    public void unbind() {
        ScanDeviceActivity target = this.target;
        // Guards against unbinding twice, and drops the target reference before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressView = null;
        target.mTvProgress = null;
        target.mTvLog = null;
    }
}
