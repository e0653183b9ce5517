/*
 * Connects BindDeviceActivity's annotated fields and click handler to its views. The constructor
 * looks up the three views by id, stores them in the target's fields, and routes clicks on the
 * action button and the location text to target.onClick. unbind reverses this exactly once.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netradio.tingduoduo.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  private View btActionView;

  private View tvLocationView;

  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mTvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'mTvDevice'", TextView.class);
    // findRequiredView fails with an exception naming the field and method if the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.bt_action, "field 'mBtAction' and method 'onClick'");
    target.mBtAction = Utils.castView(view, R.id.bt_action, "field 'mBtAction'", Button.class);
    btActionView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not send two bind
    // or unbind requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'mTvLocation' and method 'onClick'");
    target.mTvLocation = Utils.castView(view, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    tvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BindDeviceActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDevice = null;
    target.mBtAction = null;
    target.mTvLocation = null;

    // Listeners are removed, and the view references dropped, so the views no longer hold the
    // activity after unbinding.
    btActionView.setOnClickListener(null);
    btActionView = null;
    tvLocationView.setOnClickListener(null);
    tvLocationView = null;
  }
}
