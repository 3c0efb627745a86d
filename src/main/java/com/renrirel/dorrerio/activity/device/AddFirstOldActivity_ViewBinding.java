/*
 * Looks up the name, ID and password rows and the confirm button of an AddFirstOldActivity by
 * resource ID and stores them in its fields. unbind sets them to null again. The activity
 * configures these rows only after the lookups have filled the fields.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class AddFirstOldActivity_ViewBinding implements Unbinder {
  private AddFirstOldActivity target;

  @UiThread
  public AddFirstOldActivity_ViewBinding(AddFirstOldActivity target) {
    // With no explicit root, the views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFirstOldActivity_ViewBinding(AddFirstOldActivity target, View source) {
    this.target = target;

    target.deviceName_View = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName_View'");
    target.deviceId_View = Utils.findRequiredView(source, R.id.deviceId, "field 'deviceId_View'");
    target.devicePwd_View = Utils.findRequiredView(source, R.id.devicePwd, "field 'devicePwd_View'");
    // A missing ID, or a btnConfirm view that is not a Button, makes the lookup throw.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFirstOldActivity target = this.target;
    // unbind works once per binding; a repeated call throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName_View = null;
    target.deviceId_View = null;
    target.devicePwd_View = null;
    target.btnConfirm = null;
  }
}
