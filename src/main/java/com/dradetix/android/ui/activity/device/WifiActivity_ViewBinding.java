/*
 * Binds WifiActivity's name and password inputs, its connect button and its band label, and routes
 * clicks on the button and the label to the activity's onClick. It keeps its own references to
 * those two views so that unbind can remove their listeners after clearing the activity's fields.
 * A second unbind throws.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netradio.tingduoduo.R;

public class WifiActivity_ViewBinding implements Unbinder {

    private WifiActivity target;

    private View btConnectView;

    private View tvFreqView;

    public WifiActivity_ViewBinding(final WifiActivity target, View view) {
        this.target = target;

        View view2;
        target.mEtName = Utils.findRequiredViewAsType(view, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mEtPwd = Utils.findRequiredViewAsType(view, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
        // Uses findRequiredView followed by castView instead of a single typed lookup, because the
        // same view also receives the click listener below.
        view2 = Utils.findRequiredView(view, R.id.bt_connect, "field 'mBtConnect' and method 'onClick'");
        target.mBtConnect = Utils.castView(view2, R.id.bt_connect, "field 'mBtConnect'", Button.class);
        btConnectView = view2;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap on connect reaches onClick only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_freq, "field 'mTvFreq' and method 'onClick'");
        target.mTvFreq = Utils.castView(view2, R.id.tv_freq, "field 'mTvFreq'", TextView.class);
        tvFreqView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WifiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtName = null;
        target.mEtPwd = null;
        target.mBtConnect = null;
        target.mTvFreq = null;

        // Removing the listeners releases the anonymous objects that hold a reference to the
        // activity.
        btConnectView.setOnClickListener(null);
        btConnectView = null;
        tvFreqView.setOnClickListener(null);
        tvFreqView = null;
    }
}
