/*
 * Assigns AddFriendActivity's four bound view fields by looking up each id in a source view and
 * casting it to the field's type. The one-argument constructor uses the activity's window decor
 * view as that source. Utils.findRequiredViewAsType throws when a view is absent or of another
 * type, naming the field in the message. unbind nulls the fields and drops the target, so a second
 * call throws IllegalStateException.
 */
package com.renrirel.dorrerio.activity.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;

    target.conutry_code = Utils.findRequiredViewAsType(source, R.id.tv_conutry_code, "field 'conutry_code'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'etUser'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conutry_code = null;
    target.btnAdd = null;
    target.etUser = null;
    target.etName = null;
  }
}
