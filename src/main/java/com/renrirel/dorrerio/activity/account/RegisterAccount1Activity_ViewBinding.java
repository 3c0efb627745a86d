/*
 * Wires RegisterAccount1Activity's view fields to the views in its layout, used by
 * ButterKnife.bind(this) in that activity's onCreate. The constructor looks up each id below the
 * given root view and stores it in the matching field; unbind clears those fields again and can
 * run only once.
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

public class RegisterAccount1Activity_ViewBinding implements Unbinder {
  private RegisterAccount1Activity target;

  @UiThread
  public RegisterAccount1Activity_ViewBinding(RegisterAccount1Activity target) {
    // Uses the window's decor view as the root, so every id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAccount1Activity_ViewBinding(RegisterAccount1Activity target, View source) {
    this.target = target;

    // The quoted field name is used in the error message if a required view is missing or has the
    // wrong type.
    target.conutry_code = Utils.findRequiredViewAsType(source, R.id.tv_conutry_code, "field 'conutry_code'", TextView.class);
    target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", EditText.class);
    target.et_smsCode = Utils.findRequiredViewAsType(source, R.id.et_smsCode, "field 'et_smsCode'", EditText.class);
    target.btnSendCode = Utils.findRequiredViewAsType(source, R.id.sendCode, "field 'btnSendCode'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAccount1Activity target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conutry_code = null;
    target.et_user = null;
    target.et_smsCode = null;
    target.btnSendCode = null;
    target.btnNext = null;
    target.btnBack = null;
  }
}
