/*
 * Looks up four views of an AddDeviceFirstActivity by resource ID and stores them in its fields;
 * unbind later sets those fields back to null. The two-argument constructor does all the lookups.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class AddDeviceFirstActivity_ViewBinding implements Unbinder {
  private AddDeviceFirstActivity target;

  @UiThread
  public AddDeviceFirstActivity_ViewBinding(AddDeviceFirstActivity target) {
    // With no root given, the search starts at the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceFirstActivity_ViewBinding(AddDeviceFirstActivity target, View source) {
    this.target = target;

    target.deviceName_View = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName_View'");
    target.wifiSsid_View = Utils.findRequiredView(source, R.id.wifi_ssid, "field 'wifiSsid_View'");
    target.wifiPassword_View = Utils.findRequiredView(source, R.id.wifi_password, "field 'wifiPassword_View'");
    // findRequiredView throws if the layout lacks the ID; the button lookup also checks the view's
    // type.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceFirstActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName_View = null;
    target.wifiSsid_View = null;
    target.wifiPassword_View = null;
    target.btnConfirm = null;
  }
}
