/*
 * Attaches debounced click listeners to the tv_net and tv_bind views and forwards both to
 * DeviceConfigActivity.onClick. unbind removes them and drops the target, and it may be called
 * only once.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netradio.tingduoduo.R;

/**
 * <p>Title: DeviceConfigActivity_ViewBinding</p>
 * <p>Description: Button 绑定监听类</p>
 */
public class DeviceConfigActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, so a second unbind throws IllegalStateException.
     */
    private DeviceConfigActivity target;

    /**
     * Kept so unbind can clear the listeners set in the constructor.
     */
    private View viewNet;
    private View viewBind;

    /**
     * Fails if either id is missing from the source view, since both lookups are required.
     */
    public DeviceConfigActivity_ViewBinding(DeviceConfigActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_net, "method 'onClick'");
        viewNet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_bind, "method 'onClick'");
        viewBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        // Copies the target to a local before nulling the field, then removes both listeners.
        DeviceConfigActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        viewNet.setOnClickListener(null);
        viewNet = null;
        viewBind.setOnClickListener(null);
        viewBind = null;
    }
}
