/*
 * Connects SwitchWifiActivity's four view fields to views found by id under a root view, which
 * defaults to the activity window's decor view, and clears them again in unbind. The lookups fail
 * when an id is missing, so the layout must contain all four views.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class SwitchWifiActivity_ViewBinding implements Unbinder {
  private SwitchWifiActivity target;

  @UiThread
  public SwitchWifiActivity_ViewBinding(SwitchWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchWifiActivity_ViewBinding(SwitchWifiActivity target, View source) {
    this.target = target;

    target.deviceName_View = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName_View'");
    target.wifiSsid_View = Utils.findRequiredView(source, R.id.wifi_ssid, "field 'wifiSsid_View'");
    target.wifiPassword_View = Utils.findRequiredView(source, R.id.wifi_password, "field 'wifiPassword_View'");
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchWifiActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName_View = null;
    target.wifiSsid_View = null;
    target.wifiPassword_View = null;
    target.btnConfirm = null;
  }
}
