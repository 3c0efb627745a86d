/*
 * ButterKnife binding for AddSubRemoteActivity. The constructor looks up the three row views and
 * the confirm button in the given root, which is the window's decor view by default, and stores
 * them in the activity's package-visible fields. unbind sets those fields back to null.
 */
package com.renrirel.dorrerio.activity.device.copy_remote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class AddSubRemoteActivity_ViewBinding implements Unbinder {
  private AddSubRemoteActivity target;

  @UiThread
  public AddSubRemoteActivity_ViewBinding(AddSubRemoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSubRemoteActivity_ViewBinding(AddSubRemoteActivity target, View source) {
    this.target = target;

    target.deviceName_View = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName_View'");
    target.keyNum_View = Utils.findRequiredView(source, R.id.keyNum, "field 'keyNum_View'");
    target.frequency_View = Utils.findRequiredView(source, R.id.frequency, "field 'frequency_View'");
    // Unlike the three rows, the button is also checked to be a Button.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSubRemoteActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName_View = null;
    target.keyNum_View = null;
    target.frequency_View = null;
    target.btnConfirm = null;
  }
}
