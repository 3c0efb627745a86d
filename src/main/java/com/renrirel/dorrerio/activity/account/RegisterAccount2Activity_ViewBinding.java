/*
 * Wires RegisterAccount2Activity's two password fields and confirm button to its layout for
 * ButterKnife.bind(this). The constructor fills each field by id from the given root, and unbind
 * nulls them once.
 */
package com.renrirel.dorrerio.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class RegisterAccount2Activity_ViewBinding implements Unbinder {
  private RegisterAccount2Activity target;

  @UiThread
  public RegisterAccount2Activity_ViewBinding(RegisterAccount2Activity target) {
    // The window's decor view is used as the root for all of the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAccount2Activity_ViewBinding(RegisterAccount2Activity target, View source) {
    this.target = target;

    target.et_password1 = Utils.findRequiredViewAsType(source, R.id.et_password1, "field 'et_password1'", EditText.class);
    target.et_password2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'et_password2'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAccount2Activity target = this.target;
    // Calling unbind twice throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_password1 = null;
    target.et_password2 = null;
    target.btnConfirm = null;
  }
}
