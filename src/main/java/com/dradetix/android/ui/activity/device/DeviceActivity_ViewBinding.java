/*
 * Binds DeviceActivity's image and play/pause fields from the given root view and routes clicks on
 * the four prev/next/up/down views to target.onClick. The views are kept in fields so unbind can
 * remove their listeners and null the target's references. unbind works once; a second call
 * throws.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradetix.android.ui.widget.player.PlayPauseView;
import com.netradio.tingduoduo.R;

/**
 * <p>Title: DeviceActivity_ViewBinding</p>
 * <p>Description: Button 绑定监听类</p>
 */
public class DeviceActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is what makes a repeated unbind throw IllegalStateException.
     */
    private DeviceActivity target;

    private View viewPrev;
    private View viewNext;
    private View viewUp;
    private View viewDown;

    public DeviceActivity_ViewBinding(DeviceActivity target, View source) {
        this.target = target;

        // The required-view lookups fail with an exception naming the field when the id is missing
        // or has the wrong type, so the layout must contain these ids.
        target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
        target.playPauseView = Utils.findRequiredViewAsType(source, R.id.playPauseView, "field 'playPauseView'", PlayPauseView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_prev, "method 'onClick'");
        viewPrev = view;
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // has been re-enabled. Quick double taps therefore reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_next, "method 'onClick'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_up, "method 'onClick'");
        viewUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_down, "method 'onClick'");
        viewDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        // Clears the target first, so a later call fails fast instead of touching views that were
        // already cleared.
        DeviceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvDevice = null;
        target.playPauseView = null;

        viewPrev.setOnClickListener(null);
        viewPrev = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewUp.setOnClickListener(null);
        viewUp = null;
        viewDown.setOnClickListener(null);
        viewDown = null;
    }
}
