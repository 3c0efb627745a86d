/*
 * Binds eight views from the login layout to LoginAccountActivity's fields by id, and clears those
 * fields on unbind. No click listeners are set here, because the activity attaches its own in
 * InitView.
 */
package com.renrirel.dorrerio.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class LoginAccountActivity_ViewBinding implements Unbinder {
  private LoginAccountActivity target;

  @UiThread
  public LoginAccountActivity_ViewBinding(LoginAccountActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAccountActivity_ViewBinding(LoginAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the named class, so a layout
    // mismatch fails during binding.
    target.conutry_code = Utils.findRequiredViewAsType(source, R.id.tv_conutry_code, "field 'conutry_code'", TextView.class);
    target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
    target.btnResetPassword = Utils.findRequiredViewAsType(source, R.id.btnResetPassword, "field 'btnResetPassword'", Button.class);
    target.imgShowPasswd = Utils.findRequiredViewAsType(source, R.id.show_password_img, "field 'imgShowPasswd'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAccountActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still
    // referenced.
    target.conutry_code = null;
    target.et_user = null;
    target.et_password = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.btnResetPassword = null;
    target.imgShowPasswd = null;
    target.btnBack = null;
  }
}
