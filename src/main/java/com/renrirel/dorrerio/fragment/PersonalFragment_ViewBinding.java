/*
 * Fills the fragment's bound fields and later clears them. The constructor looks up each id in the
 * source view and writes the match straight into the fragment's package-visible fields, and unbind
 * nulls them all again. ButterKnife.bind(this, view) in PersonalFragment reaches this class, and
 * unbind is its counterpart.
 */
package com.renrirel.dorrerio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  @UiThread
  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted field description when an id is missing from the
    // bound layout, so each of these ids must exist there.
    target.shareDevice_View = Utils.findRequiredView(source, R.id.share_device, "field 'shareDevice_View'");
    target.myFriends_View = Utils.findRequiredView(source, R.id.my_friends, "field 'myFriends_View'");
    target.msgPush_View = Utils.findRequiredView(source, R.id.msg_push, "field 'msgPush_View'");
    target.about_View = Utils.findRequiredView(source, R.id.about, "field 'about_View'");
    // The typed variant also casts, so the view at userAccount must be a TextView and the one at
    // btnLogout a Button.
    target.tvUserAccount = Utils.findRequiredViewAsType(source, R.id.userAccount, "field 'tvUserAccount'", TextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", Button.class);
    target.myFirst_View = Utils.findRequiredView(source, R.id.firstList, "field 'myFirst_View'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareDevice_View = null;
    target.myFriends_View = null;
    target.msgPush_View = null;
    target.about_View = null;
    target.tvUserAccount = null;
    target.btnLogout = null;
    target.myFirst_View = null;
  }
}
