/*
 * Looks up the QR code ImageView in ShareDeviceActivity's layout and stores it in mIvCode. unbind
 * clears that field and throws if it is called a second time.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netradio.tingduoduo.R;

public class ShareDeviceActivity_ViewBinding implements Unbinder {

    private ShareDeviceActivity target;

    public ShareDeviceActivity_ViewBinding(ShareDeviceActivity target, View source) {
        this.target = target;

        // The lookup fails if iv_code is absent or is not an ImageView.
        target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'mIvCode'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShareDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvCode = null;
    }
}
