/*
 * Assigns three plain row views and the confirm Button from the layout to AddDeviceActivity's
 * fields, and sets them all back to null on unbind. The binding holds the activity reference until
 * unbind.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    // Looks the views up in the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id throws, with a message naming the field.
    target.deviceName_View = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName_View'");
    target.wifiSsid_View = Utils.findRequiredView(source, R.id.wifi_ssid, "field 'wifiSsid_View'");
    target.wifiPassword_View = Utils.findRequiredView(source, R.id.wifi_password, "field 'wifiPassword_View'");
    // This lookup also checks the view's type, so a view that is not a Button throws here.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // Unbinding can happen only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName_View = null;
    target.wifiSsid_View = null;
    target.wifiPassword_View = null;
    target.btnConfirm = null;
  }
}
