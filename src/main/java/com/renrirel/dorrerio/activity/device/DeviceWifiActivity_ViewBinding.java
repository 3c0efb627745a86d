/*
 * Binds the Wi-Fi screen's confirm button, change button and input text to fields of a
 * DeviceWifiActivity, and clears them again. The one-argument constructor searches the activity's
 * window decor view, and the two-argument one searches any given root. unbind nulls those fields
 * and drops the activity reference, so a binding can be released only once.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class DeviceWifiActivity_ViewBinding implements Unbinder {
  private DeviceWifiActivity target;

  @UiThread
  public DeviceWifiActivity_ViewBinding(DeviceWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceWifiActivity_ViewBinding(DeviceWifiActivity target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted text names the field in the error raised when the id
    // is absent or has another view type.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'btnConfirm'", Button.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.changeBtn, "field 'btnChange'", Button.class);
    target.wifiInput = Utils.findRequiredViewAsType(source, R.id.wifiInput, "field 'wifiInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceWifiActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;
    target.btnChange = null;
    target.wifiInput = null;
  }
}
